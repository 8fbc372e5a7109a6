/*
 * Builds a two-button dialog from the custom_update_dialog layout. The Builder owns one dialog and
 * one inflated view tree from its constructor onward. Its setters change those views immediately,
 * and create() attaches the click handling and the cancel policy. Each button dismisses the dialog
 * before handing the click to the caller's listener, so a listener that needs the dialog open
 * again must show it itself.
 */
package com.mitevex.train.sdjnts.myversion;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mitevex.train.sdjnts.R;

public class CustomUpdateDialog extends Dialog {

    public CustomUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private View mLayout;
        private TextView tv_title, tv_content;
        private Button btn_cancel, btn_update;
        private boolean cancelable;
        private CustomUpdateDialog mDialog;
        private View.OnClickListener cancenListener;
        private View.OnClickListener updateListener;

        public Builder(Context context) {
            // The dialog is created here, not in create(), so repeated create() calls return this
            // one instance with handlers reassigned. The width 300 is in pixels.
            mDialog = new CustomUpdateDialog(context, R.style.Theme_AppCompat_Dialog);
            mLayout = LayoutInflater.from(context).inflate(R.layout.custom_update_dialog, null, false);
            mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_title = (TextView) mLayout.findViewById(R.id.tv_title);
            tv_content = (TextView) mLayout.findViewById(R.id.tv_content);
            btn_cancel = (Button) mLayout.findViewById(R.id.btn_cancel);
            btn_update = (Button) mLayout.findViewById(R.id.btn_update);
        }

        public CustomUpdateDialog create() {
            // The anonymous handlers close over this Builder, which means later calls to
            // setCancenListener() or setUpdateListener() replace what a click will invoke, even
            // after create().
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    Log.e("btn_cancel","%"+v.getId());
                    if (cancenListener != null) {
                        cancenListener.onClick(v);
                    }
                }
            });
            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. When no update listener is
                    // set, a click only closes the dialog.
                    mDialog.dismiss();
                    Log.e("btn_update","%^"+v.getId());
                    if (updateListener != null) {
                        updateListener.onClick(v);
                    }
                }
            });
            mDialog.setContentView(mLayout);
            // This is the only place the cancelable field reaches the dialog, with false as its
            // default. It governs both the back key and outside touches together.
            mDialog.setCancelable(cancelable);
            mDialog.setCanceledOnTouchOutside(cancelable);
            return mDialog;
        }

        public Builder setTitle(String title) {
            tv_title.setText(title);
            return this;
        }

        public Builder setContent(String content) {
            tv_content.setText(content);
            return this;
        }

        public Builder setUpdateText(String content) {
            btn_update.setText(content);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setShowCancel(boolean show) {
            // Hiding uses GONE, so the remaining update button can take over the freed space.
            if (show)
                btn_cancel.setVisibility(View.VISIBLE);
            else
                btn_cancel.setVisibility(View.GONE);
            return this;
        }

        public Builder setCancelText(String cancelText) {
            btn_cancel.setText(cancelText);
            return this;
        }


        public Builder setCancenListener(View.OnClickListener listener) {
            this.cancenListener = listener;
            return this;
        }

        public Builder setUpdateListener(View.OnClickListener listener) {
            this.updateListener = listener;
            return this;
        }
    }
}
