/*
 * Shows a small undimmed tip banner at the top-centre of the screen using the tips_dialog layout.
 * setTips() only stores the text, and onCreate() copies it into the view. onCreate runs when the
 * dialog is first shown, so the tip must be set before that first show.
 */
package com.mitevex.train.sdjnts.myversion;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitevex.train.sdjnts.R;

public class TipDialog extends Dialog {

    @Nullable
    private TextView tv_tips;
    @Nullable
    private String Tips;

    public TipDialog(@NonNull Context context) {
        super(context);
    }

    public TipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TipDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Later calls after the dialog has been created do not reach the TextView.
     */
    public TipDialog setTips(String tips) {
        this.Tips=tips;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_dialog);

        Display d = getWindow().getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = getWindow().getAttributes();

        Point size = new Point();

        d.getSize(size);
        // both dimensions are derived from the screen width
        p.width= (int) (size.x * 0.8);
        p.height= (int) (size.x * 0.2);
        // With no dimming and a transparent background, only the layout's own drawing is visible
        // over the screen.
        getWindow().setDimAmount(0F);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        getWindow().setAttributes(p);
        tv_tips= (TextView) findViewById(R.id.tv_tips);
        // Null or empty tips keep whatever text the layout defines.
        if(!TextUtils.isEmpty(Tips)){
            tv_tips.setText(Tips);
        }

    }
}
