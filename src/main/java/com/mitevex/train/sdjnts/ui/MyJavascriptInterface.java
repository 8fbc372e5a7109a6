/*
 * Exposes methods to the page JavaScript of StudyCompleteActivity's WebView. commitFinish marks
 * the form as submitted and closes the activity one second later. getCanBack lets the activity's
 * check decide whether back may close the page.
 */
package com.mitevex.train.sdjnts.ui;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * H5结业页面回调的相关方法
 */
public class MyJavascriptInterface {

    private Context mContext;
    /**
     * False until commitFinish runs; read by StudyCompleteActivity.check.
     */
    private boolean canBack = false;

    public MyJavascriptInterface(Context context) {
        this.mContext = context;
    }

    public boolean getCanBack() {
        return canBack;
    }

    // 提交成功，关闭H5界面
    @JavascriptInterface
    public void commitFinish() {
        Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
        canBack = true;
        // The cast requires the context to be a StudyCompleteActivity; any other context throws
        // ClassCastException here.
        final StudyCompleteActivity activity = (StudyCompleteActivity) mContext;
        // finish runs 1000 ms later, after the success toast has appeared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 1000);
    }

    // 提示方法
    @JavascriptInterface
    public void showTips(String str) {
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

}
