/*
 * Base view for value hints: a titled bar and a percent label that subclasses update through
 * setValue. While a gesture is in progress the view stays visible. When the gesture ends, a
 * delayed runnable hides the view after one second, unless a new value or hide() cancels it first.
 */
package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitevex.train.sdjnts.R;

/**
 * 亮度、音量手势提示的共同部分：显示手势设定的值（0-100），手势结束后稍等隐藏。
 */
public abstract class PolyvPlayerValueView extends FrameLayout {

    // 手势结束后多久隐藏
    private static final int HIDE_DELAY = 1000;

    private ProgressBar pbValue;
    private TextView tvValue;

    /**
     * One shared instance is used so that removeCallbacks in setValue and hide can cancel a
     * pending hide by identity.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    protected PolyvPlayerValueView(Context context, AttributeSet attrs, String title) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.polyv_player_value_view, this, true);
        ((TextView) findViewById(R.id.polyv_tv_value_title)).setText(title);
        pbValue = (ProgressBar) findViewById(R.id.polyv_pb_value);
        tvValue = (TextView) findViewById(R.id.polyv_tv_value);
    }

    /**
     * @param value 0-100
     * @param end   手势是否结束，结束后延时隐藏
     */
    protected void setValue(int value, boolean end) {
        pbValue.setProgress(value);
        tvValue.setText(value + "%");
        // Cancelling first keeps the view shown when a value arrives during the delay after an
        // end, and repeated end calls never queue more than one hide.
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
