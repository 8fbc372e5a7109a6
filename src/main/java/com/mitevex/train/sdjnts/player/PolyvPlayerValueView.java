package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 亮度、音量手势提示的共同部分：显示手势设定的值（0-100），手势结束后隐藏。
 */
public abstract class PolyvPlayerValueView extends PolyvPlayerTipView {

    private ProgressBar pbValue;
    private TextView tvValue;

    protected PolyvPlayerValueView(Context context, AttributeSet attrs, String title) {
        super(context, attrs);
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
        pbValue.setProgress(value);
        tvValue.setText(value + "%");
        showTip(end);
    }
}
