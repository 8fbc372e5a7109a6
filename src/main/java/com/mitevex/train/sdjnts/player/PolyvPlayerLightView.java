package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 亮度手势的提示：显示手势设定的亮度，手势结束后隐藏。
 */
public class PolyvPlayerLightView extends LinearLayout {

    // 手势结束后多久隐藏
    private static final int HIDE_DELAY = 1000;

    private ProgressBar pbLight;
    private TextView tvLight;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public PolyvPlayerLightView(Context context) {
        this(context, null);
    }

    public PolyvPlayerLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setText("亮度");
        addView(tvTitle);
        pbLight = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pbLight.setMax(100);
        addView(pbLight, new LayoutParams((int) (120 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        tvLight = new TextView(context);
        tvLight.setTextColor(Color.WHITE);
        addView(tvLight);
    }

    /**
     * @param brightness 0-100
     * @param end        手势是否结束
     */
    public void setViewLightValue(int brightness, boolean end) {
        removeCallbacks(hideRunnable);
        pbLight.setProgress(brightness);
        tvLight.setText(brightness + "%");
        setVisibility(VISIBLE);
        if (end) {
            postDelayed(hideRunnable, HIDE_DELAY);
        }
    }
}
