package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * 手势提示框的共同部分：半透明面板，手势进行中显示，手势结束后隐藏。
 */
public abstract class PolyvPlayerTipView extends LinearLayout {

    // 手势结束后多久隐藏
    private static final int HIDE_DELAY = 1000;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    protected PolyvPlayerTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * @param end 手势是否结束，结束后延时隐藏
     */
    protected void showTip(boolean end) {
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        if (end) {
            postDelayed(hideRunnable, HIDE_DELAY);
        }
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
    }
}
