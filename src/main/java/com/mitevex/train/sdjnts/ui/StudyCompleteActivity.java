/*
 * Loads a web form for finishing a course, passing user details from the intent as query
 * parameters, and exposes MyJavascriptInterface to the page. Both the back image and the hardware
 * back key go through check, which closes the screen only after the page has called commitFinish
 * and otherwise shows a toast. On destroy, if the screen was opened from "Home", the React side is
 * told to refresh its unsubmitted info.
 */
package com.mitevex.train.sdjnts.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.js.JsEventSender;

import java.util.Date;

/**
 * 学习结业页
 */
public class StudyCompleteActivity extends AppCompatActivity {

    private ImageView img_back;
    private WebView web_op;
    private MyJavascriptInterface androidJs;
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_complete);

        img_back = (ImageView) findViewById(R.id.img_back);
        web_op = (WebView) findViewById(R.id.web_op);
        // Without JavaScript the page could not call the bridge added below.
        web_op.getSettings().setJavaScriptEnabled(true);

        androidJs = new MyJavascriptInterface(StudyCompleteActivity.this);
        // The page reaches the bridge under the name MyJavascriptInterface.
        web_op.addJavascriptInterface(androidJs, "MyJavascriptInterface");

        // 界面返回按键点击   判断H5页面是否可以关闭  如果还没提交   则保持打开状态   否则关闭
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("qaq","返回点击");
                check();
            }
        });

        Intent intent = getIntent();
        Log.e("intent_data", "userName=" + intent.getStringExtra("userName") + "&phoneNum=" + intent.getStringExtra("phoneNum")
                + "&classId=" + intent.getStringExtra("classId") + "&cardNumber=" +
                intent.getStringExtra("cardNumber")
                + "&className=" + intent.getStringExtra("className") +"+from="+intent.getStringExtra("from"));
        // May be null when the extra is absent; onDestroy compares it null-safely.
        from = intent.getStringExtra("from");
        // Setting a WebViewClient keeps link navigation inside this WebView.
        web_op.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        // The millisecond timestamp is sent as timeStamp, giving each load a distinct query
        // string.
        long time = new Date().getTime();
        // Uri.encode percent-escapes each value, so a space or & in a name cannot split the query.
        web_op.loadUrl("http://203.0.113.10:8001/node/5431.jspx?"
                + "userName=" + Uri.encode(intent.getStringExtra("userName"))
                + "&phoneNum=" + Uri.encode(intent.getStringExtra("phoneNum"))
                + "&classId=" + Uri.encode(intent.getStringExtra("classId"))
                + "&cardNumber=" + Uri.encode(intent.getStringExtra("cardNumber"))
                + "&className=" + Uri.encode(intent.getStringExtra("className"))
                + "&timeStamp=" +String.valueOf(time)
        );
    }

    // 添加返回按键的响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs check, which closes the screen only after submission; the method returns false
        // for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            check();
        }
        return false;
    }

    public void check() {
        // Becomes true only once the page has called commitFinish.
        if (androidJs.getCanBack()) {
            // 关闭webView
            finish();
        } else {
            Toast.makeText(StudyCompleteActivity.this, "请先提交结业申请数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("StudyComplete_onDestroy", String.valueOf(from));
        // 从首页进入时，关闭后通知RN端更新未提交信息
        if ("Home".equals(from)){
            JsEventSender.getInstance().updateUnCommitInfo(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
        }
    }
}
