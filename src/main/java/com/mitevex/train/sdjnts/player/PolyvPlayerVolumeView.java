package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 音量手势的提示：显示手势设定的音量，手势结束后隐藏。
 */
public class PolyvPlayerVolumeView extends LinearLayout {

    // 手势结束后多久隐藏
    private static final int HIDE_DELAY = 1000;

    private ProgressBar pbVolume;
    private TextView tvVolume;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public PolyvPlayerVolumeView(Context context) {
        this(context, null);
    }

    public PolyvPlayerVolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x99000000);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setText("音量");
        addView(tvTitle);
        pbVolume = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pbVolume.setMax(100);
        addView(pbVolume, new LayoutParams((int) (120 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
        tvVolume = new TextView(context);
        tvVolume.setTextColor(Color.WHITE);
        addView(tvVolume);
    }

    /**
     * @param volume     0-100
     * @param end        手势是否结束
     */
    public void setViewVolumeValue(int volume, boolean end) {
        removeCallbacks(hideRunnable);
        pbVolume.setProgress(volume);
        tvVolume.setText(volume + "%");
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
