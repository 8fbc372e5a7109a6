package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 手势提示的共同部分：显示手势设定的值（0-100），手势结束后隐藏。
 */
public abstract class PolyvPlayerValueView extends LinearLayout {

    // 手势结束后多久隐藏
    private static final int HIDE_DELAY = 1000;

    private ProgressBar pbValue;
    private TextView tvValue;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    protected PolyvPlayerValueView(Context context, AttributeSet attrs, String title) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setText(title);
        addView(tvTitle);
        pbValue = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pbValue.setMax(100);
        addView(pbValue, new LayoutParams((int) (120 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        tvValue = new TextView(context);
        tvValue.setTextColor(Color.WHITE);
        addView(tvValue);
    }

    /**
     * @param value 0-100
     * @param end   手势是否结束
     */
    protected void setValue(int value, boolean end) {
        removeCallbacks(hideRunnable);
        pbValue.setProgress(value);
        tvValue.setText(value + "%");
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
