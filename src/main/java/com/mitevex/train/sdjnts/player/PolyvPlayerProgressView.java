/*
 * Shows the hint for a horizontal seek swipe: a direction label, the target time against the
 * total, and a progress bar. The caller sets the bar maximum once with setViewMaxValue. It then
 * passes each gesture step to setViewProgressValue, and the call whose end flag is set hides the
 * view. The bar and the time text share one millisecond scale, so the maximum is expected to be
 * the same duration that is passed in.
 */
package com.mitevex.train.sdjnts.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitevex.train.sdjnts.R;

import java.util.Locale;

/**
 * 左右滑动手势的提示：手势进行中显示快进/快退的目标时间，手势结束时隐藏。
 */
public class PolyvPlayerProgressView extends FrameLayout {

    private TextView tvDirection;
    private TextView tvTime;
    private ProgressBar pbProgress;

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attachToRoot true, so the layout's children become children of this
        // FrameLayout and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.polyv_player_progress_view, this, true);
        tvDirection = (TextView) findViewById(R.id.polyv_tv_progress_direction);
        tvTime = (TextView) findViewById(R.id.polyv_tv_progress_time);
        pbProgress = (ProgressBar) findViewById(R.id.polyv_pb_progress);
    }

    /**
     * 视频总时长（毫秒）
     */
    public void setViewMaxValue(int max) {
        pbProgress.setMax(max);
    }

    /**
     * @param pos      目标位置（毫秒），小于0按0显示
     * @param duration 视频总时长（毫秒）
     * @param end      手势是否结束：结束时目标已经跳转，提示隐藏
     * @param forward  true 快进，false 快退
     */
    public void setViewProgressValue(int pos, int duration, boolean end, boolean forward) {
        if (end) {
            hide();
            return;
        }
        if (pos < 0) {
            pos = 0;
        }
        tvDirection.setText(forward ? "快进" : "快退");
        tvTime.setText(formatTime(pos) + " / " + formatTime(duration));
        // Progress is in milliseconds, on the scale set by setViewMaxValue; ProgressBar clamps any
        // value above its maximum.
        pbProgress.setProgress(pos);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 毫秒转为 mm:ss（超过一小时为 h:mm:ss）
     */
    static String formatTime(int ms) {
        // Integer division drops the sub-second part. For example, 3,725,400 ms gives 3725 s and 1
        // hour, which formats as 1:02:05, while 65,000 ms gives 01:05.
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
