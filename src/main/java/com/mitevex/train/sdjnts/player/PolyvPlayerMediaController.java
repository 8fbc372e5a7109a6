/*
 * Playback control bar built on the Polyv SDK's base controller. Two runnables repeat every
 * INTERVAL on a main-looper handler. refreshRunnable, started by resume and stopped by pause,
 * syncs the seek bar, time label and play icon and records the farthest position reached in
 * learnedPos. timeRunnable, driven by post_Listener_time and remove_Listener_time, reports the
 * position to timeListener. Seeking is clamped to learnedPos when nosb is set, and playState
 * blocks the play button and re-pauses playback on each refresh. initConfig must precede any
 * orientation change, preparedView runs once per prepared video, and disable stops everything.
 */
package com.mitevex.train.sdjnts.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.video.PolyvBaseMediaController;
import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.player.fragment.PolyvPlayerDanmuFragment;
import com.mitevex.train.sdjnts.uitl.PolyvScreenUtils;

/**
 * 播放器控制栏：播放/暂停、进度条、当前/总时长、下载和全屏按钮；横竖屏切换；每秒回调一次播放进度。
 */
public class PolyvPlayerMediaController extends PolyvBaseMediaController implements View.OnClickListener {

    // 进度回调和控制栏刷新的间隔
    private static final int INTERVAL = 1000;

    /**
     * Resized on orientation change; null until initConfig is called.
     */
    private ViewGroup parentLayout;
    private View rlBot;
    private ImageView ivPlay, ivDownload, ivSet, ivScreen;
    private TextView tvCurTime, tvTotTime;
    private SeekBar sbPlay;
    private PolyvPlayerDanmuFragment danmuFragment;
    private onTimeListener timeListener;
    /**
     * Main looper, so both loops run on the UI thread, where they may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Changed only by show and hide.
     */
    private boolean isShowing = false;
    // 是否正在拖动进度条
    private boolean isDragging = false;
    // 进度条不能拖过已学习的位置
    private boolean nosb = false;
    // 当前视频已播放到的最远位置（毫秒）
    private int learnedPos = 0;
    // 试看结束：暂停播放，直到清除前不能继续
    private boolean playState = false;

    // 播放进度回调，传入当前位置（毫秒）
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips reporting before the player is ready or while no listener is set, yet still
            // reschedules, so the loop lasts until it is removed.
            if (mediaPlayer != null && mediaPlayer.isInPlaybackState() && timeListener != null) {
                timeListener.onTimeListener(mediaPlayer.getCurrentPosition());
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    // 刷新控制栏
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            // Reposts itself, so it runs until pause or disable removes it.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public PolyvPlayerMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.polyv_controller_media, this, true);
        rlBot = findViewById(R.id.polyv_controller_bottom);
        ivPlay = (ImageView) findViewById(R.id.polyv_iv_play);
        tvCurTime = (TextView) findViewById(R.id.polyv_tv_curtime);
        sbPlay = (SeekBar) findViewById(R.id.polyv_sb_play);
        tvTotTime = (TextView) findViewById(R.id.polyv_tv_tottime);
        ivDownload = (ImageView) findViewById(R.id.polyv_iv_download);
        ivSet = (ImageView) findViewById(R.id.polyv_iv_set);
        ivScreen = (ImageView) findViewById(R.id.polyv_iv_screen);
        ivPlay.setOnClickListener(this);
        ivScreen.setOnClickListener(this);
        sbPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label here; refresh sets it itself for playback
                // progress.
                if (fromUser) {
                    tvCurTime.setText(PolyvPlayerProgressView.formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this is true, refresh leaves the thumb and label alone so they don't jump
                // under the finger.
                isDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDragging = false;
                int pos = seekBar.getProgress();
                // Example: with nosb on, learnedPos at 60000 and a drop at 90000, the seek goes to
                // 60000 and a toast appears; drops at or before learnedPos pass through unchanged.
                if (nosb && pos > learnedPos) {
                    pos = learnedPos;
                    seekBar.setProgress(pos);
                    Toast toast = Toast.makeText(getContext(), "未学习部分不能拖动", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
                    toast.show();
                }
                // Progress is in milliseconds, because preparedView sets the bar's max to the
                // duration.
                mediaPlayer.seekTo(pos);
                if (danmuFragment != null) {
                    // Lets the danmu fragment resync after the jump.
                    danmuFragment.seekTo();
                }
            }
        });
    }

    /**
     * @param parentLayout 播放器所在的布局，横竖屏切换时改变它的大小
     */
    public void initConfig(ViewGroup parentLayout) {
        this.parentLayout = parentLayout;
    }

    public void setDanmuFragment(PolyvPlayerDanmuFragment danmuFragment) {
        this.danmuFragment = danmuFragment;
    }

    public void setIvDownloadVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        ivDownload.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOnClickDownloadListener(OnClickListener listener) {
        ivDownload.setOnClickListener(listener);
    }

    public void setIvSetVisibility(boolean visible) {
        ivSet.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 点播（非直播）：显示进度条和时间
     */
    public void set_no_zhibo() {
        tvCurTime.setVisibility(VISIBLE);
        sbPlay.setVisibility(VISIBLE);
        tvTotTime.setVisibility(VISIBLE);
    }

    public void setOnTimeListener(onTimeListener listener) {
        this.timeListener = listener;
    }

    /**
     * 开始每秒回调一次播放进度
     */
    public void post_Listener_time() {
        // Removing first keeps repeated calls from running two loops at once.
        handler.removeCallbacks(timeRunnable);
        handler.postDelayed(timeRunnable, INTERVAL);
    }

    public void remove_Listener_time() {
        handler.removeCallbacks(timeRunnable);
    }

    /**
     * 视频准备好后显示总时长；新的视频从头计试看，不带上一个视频的试看结束
     */
    public void preparedView() {
        int duration = mediaPlayer.getDuration();
        learnedPos = 0;
        playState = false;
        // Max is the duration in milliseconds, so progress and player positions map one to one.
        sbPlay.setMax(duration);
        tvTotTime.setText(PolyvPlayerProgressView.formatTime(duration));
        refresh();
        show();
    }

    /**
     * @param nosb true 时进度条不能拖过已学习的位置
     */
    public void setnosb(boolean nosb) {
        this.nosb = nosb;
    }

    /**
     * @param playState true 试看结束：暂停播放，清除前不能继续
     */
    public void setPlay_state(boolean playState) {
        this.playState = playState;
        // Only pauses; passing false clears the lock but does not resume playback.
        if (playState && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (danmuFragment != null) {
                danmuFragment.pause();
            }
        }
        updatePlayButton();
    }

    public void changeToLandscape() {
        // Requires the view's context to be an Activity.
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // parentLayout must have been set by initConfig.
        ViewGroup.LayoutParams lp = parentLayout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        parentLayout.setLayoutParams(lp);
    }

    public void changeToPortrait() {
        Activity activity = (Activity) getContext();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup.LayoutParams lp = parentLayout.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = PolyvScreenUtils.getHeight16_9();
        parentLayout.setLayoutParams(lp);
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show() {
        isShowing = true;
        rlBot.setVisibility(VISIBLE);
    }

    public void hide() {
        isShowing = false;
        rlBot.setVisibility(GONE);
    }

    /**
     * 页面回到前台：继续刷新控制栏
     */
    public void resume() {
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    /**
     * 页面进入后台：停止刷新控制栏
     */
    public void pause() {
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * 页面销毁：停止所有回调，控制栏不再响应
     */
    public void disable() {
        // A null token removes every pending runnable and message on this handler, ending both
        // loops.
        handler.removeCallbacksAndMessages(null);
        hide();
        ivPlay.setEnabled(false);
        sbPlay.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        if (v == ivPlay) {
            // Pausing is always allowed; starting is refused while the trial lock is set.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (danmuFragment != null) {
                    danmuFragment.pause();
                }
            } else if (!playState) {
                mediaPlayer.start();
                if (danmuFragment != null) {
                    danmuFragment.resume();
                }
            }
            updatePlayButton();
        } else if (v == ivScreen) {
            // Toggles by the current orientation, so a tap always switches to the other mode.
            if (PolyvScreenUtils.isLandscape(getContext())) {
                changeToPortrait();
            } else {
                changeToLandscape();
            }
        }
    }

    private void refresh() {
        // Nothing is updated before preparation; the loop keeps running and retries on the next
        // tick.
        if (mediaPlayer == null || !mediaPlayer.isInPlaybackState()) {
            return;
        }
        // 试看结束后，从别处开始的播放也会在这里再次暂停
        if (playState && mediaPlayer.isPlaying()) {
            // Pauses the player and the danmu and updates the icon by the same path as a direct
            // lock.
            setPlay_state(true);
        }
        int position = mediaPlayer.getCurrentPosition();
        // learnedPos only grows and is sampled once per tick; with nosb off, a forward seek to
        // 300000 raises it to about 300000 on the next refresh.
        if (position > learnedPos) {
            learnedPos = position;
        }
        // While dragging, the thumb stays where the user holds it.
        if (!isDragging) {
            sbPlay.setProgress(position);
            tvCurTime.setText(PolyvPlayerProgressView.formatTime(position));
        }
        updatePlayButton();
    }

    private void updatePlayButton() {
        // Null-safe, so it can run from setPlay_state before a player is attached.
        boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
        ivPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * 播放进度监听，positionMs 为当前位置（毫秒）
     */
    public interface onTimeListener {
        /**
         * Called once per INTERVAL on the main thread while the time loop runs and the player is
         * in a playback state.
         */
        void onTimeListener(int positionMs);
    }
}
