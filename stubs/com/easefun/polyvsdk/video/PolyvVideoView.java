// Stand-in for the Polyv VOD SDK's video view (com.easefun.polyvsdk.video.PolyvVideoView): a plain view that
// plays a vid's media through android.media.MediaPlayer (the downloaded file in the SDK's download dir when
// there is one, else the media on the video host), calls the prepared / play / pause / completion / info /
// error listeners as the media does, counts the seconds actually watched, keeps the volume (0-100) and the
// activity window's brightness (0-100), raises the questions handed to it when playback passes their show
// time, and turns touches into the gesture callbacks. It plays no ads, teasers, subtitles or marquee.
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.vo.PolyvQuestionVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PolyvVideoView extends PolyvVideoViewListenerEvent {
    private static final String TAG = "PolyvVideoView";

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_ERROR = 6;

    /** How often, while playing, the view looks whether playback has passed a question's show time. */
    private static final long QUESTION_CHECK_INTERVAL_MS = 200;

    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_HORIZONTAL = 1;
    private static final int GESTURE_LEFT_VERTICAL = 2;
    private static final int GESTURE_RIGHT_VERTICAL = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private String vid;
    private String dataSource;
    /** Whether playback is to run once the media allows (autoplay; cleared by pause()). */
    private boolean targetPlaying;
    /** Whether the last pause() interrupted playback (read by onActivityStop). */
    private boolean pausedWhilePlaying;
    /** Seek asked for before the media was prepared, or after it completed (-1: none). */
    private int pendingSeekMs = -1;
    private boolean buffering;

    private long watchedMs;
    private long watchMarkMs = -1;

    private int volume = 100;

    private boolean openQuestion;
    private List<PolyvQuestionVO> questions = new ArrayList<>();
    private List<PolyvQuestionVO> askedQuestions = new ArrayList<>();
    private int lastCheckedPositionMs = -1;

    private View bufferingIndicator;
    private PolyvBaseMediaController mediaController;
    private PolyvAuxiliaryVideoView auxiliaryVideoView;
    private boolean openAd;
    private boolean openTeaser;
    private boolean openSRT;
    private boolean openPreload;
    private int preloadCount;
    private boolean openMarquee;
    private boolean autoContinue;

    private boolean needGestureDetector;
    private final int touchSlop;
    private int gestureMode = GESTURE_NONE;
    private float downX;
    private float downY;
    private float stepX;
    private float stepY;
    /** Direction of the last step of the gesture: true = right (horizontal) or up (vertical). */
    private boolean lastStepForward;
    private boolean gestureStarted;
    private long lastTapUpTime = -1;

    private final Runnable questionCheck = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_PLAYING) {
                return;
            }
            checkQuestions();
            handler.postDelayed(this, QUESTION_CHECK_INTERVAL_MS);
        }
    };

    public PolyvVideoView(Context context) {
        this(context, null);
    }

    public PolyvVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolyvVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- media ----

    /**
     * Plays the vid: its downloaded file (download dir/vid.mp4) when there is one, else
     * video host/vid.mp4. With mustFromLocal and no downloaded file it still plays from the host.
     * The bit rate is not used: the host serves one rendition.
     */
    public void setVid(String vid, int bitrate, boolean mustFromLocal) {
        release();
        this.vid = vid;
        watchedMs = 0;
        askedQuestions.clear();
        lastCheckedPositionMs = -1;
        targetPlaying = true;

        PolyvSDKClient client = PolyvSDKClient.getInstance();
        File local = client.getDownloadFile(vid);
        if (local != null && local.isFile()) {
            dataSource = local.getAbsolutePath();
        } else {
            if (mustFromLocal) {
                Log.e(TAG, "no downloaded file for " + vid + ", playing from the video host");
            }
            dataSource = client.getVideoUrl(vid);
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onMediaPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onMediaCompletion();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "media error " + what + "/" + extra + " for " + dataSource);
                onMediaError();
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onMediaInfo(what, extra);
            }
        });
        state = STATE_PREPARING;
        showBufferingIndicator(true);
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // The media cannot be opened: reported through the error listener, as a media error is.
            Log.e(TAG, "cannot open " + dataSource + ": " + e);
            final MediaPlayer failed = mediaPlayer;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == failed) {
                        onMediaError();
                    }
                }
            });
        }
    }

    public String getCurrentVid() {
        return vid;
    }

    private void onMediaPrepared() {
        state = STATE_PREPARED;
        showBufferingIndicator(false);
        applyVolume();
        callOnPrepared();
        if (state != STATE_PREPARED) {
            // The listener already started (or released) the player.
            return;
        }
        if (pendingSeekMs >= 0) {
            mediaPlayer.seekTo(pendingSeekMs);
            pendingSeekMs = -1;
        }
        if (targetPlaying) {
            start();
        }
    }

    private void onMediaCompletion() {
        stopWatchCount();
        state = STATE_COMPLETED;
        targetPlaying = false;
        pendingSeekMs = -1;
        handler.removeCallbacks(questionCheck);
        showBufferingIndicator(false);
        callOnCompletion();
    }

    private void onMediaError() {
        stopWatchCount();
        state = STATE_ERROR;
        targetPlaying = false;
        handler.removeCallbacks(questionCheck);
        showBufferingIndicator(false);
        callOnError();
    }

    private boolean onMediaInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            buffering = true;
            stopWatchCount();
            showBufferingIndicator(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            buffering = false;
            showBufferingIndicator(false);
            if (state == STATE_PLAYING) {
                startWatchCount();
            }
        }
        return callOnInfo(what, extra);
    }

    public void start() {
        if (state == STATE_PREPARING) {
            targetPlaying = true;
            return;
        }
        if (state != STATE_PREPARED && state != STATE_PAUSED && state != STATE_COMPLETED) {
            return;
        }
        boolean fromCompleted = state == STATE_COMPLETED;
        mediaPlayer.start();
        if (fromCompleted && pendingSeekMs >= 0) {
            // start() after completion plays from the beginning; a seek made since then wins.
            mediaPlayer.seekTo(pendingSeekMs);
        }
        pendingSeekMs = -1;
        state = STATE_PLAYING;
        targetPlaying = true;
        pausedWhilePlaying = false;
        startWatchCount();
        handler.removeCallbacks(questionCheck);
        handler.post(questionCheck);
        callOnPlay();
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            mediaPlayer.pause();
            stopWatchCount();
            state = STATE_PAUSED;
            targetPlaying = false;
            pausedWhilePlaying = true;
            handler.removeCallbacks(questionCheck);
            callOnPause();
        } else {
            pausedWhilePlaying = (state == STATE_PREPARING || state == STATE_PREPARED) && targetPlaying;
            targetPlaying = false;
        }
    }

    public void seekTo(int ms) {
        if (state == STATE_PREPARING) {
            pendingSeekMs = ms;
        } else if (state == STATE_PREPARED || state == STATE_PLAYING || state == STATE_PAUSED) {
            mediaPlayer.seekTo(ms);
        } else if (state == STATE_COMPLETED) {
            mediaPlayer.seekTo(ms);
            pendingSeekMs = ms;
        }
    }

    public boolean isInPlaybackState() {
        return mediaPlayer != null && (state == STATE_PREPARED || state == STATE_PLAYING
                || state == STATE_PAUSED || state == STATE_COMPLETED);
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isCompletedState() {
        return state == STATE_COMPLETED;
    }

    /**
     * The media's duration in ms, 0 until it is prepared.
     */
    public int getDuration() {
        if (!isInPlaybackState()) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    /**
     * The playback position in ms, 0 until the media is prepared; the whole duration once it has completed.
     */
    public int getCurrentPosition() {
        if (!isInPlaybackState()) {
            return 0;
        }
        if (state == STATE_COMPLETED && pendingSeekMs < 0) {
            return mediaPlayer.getDuration();
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Whole seconds of the current vid actually played (time spent playing; seeks and buffering do not count).
     */
    public int getWatchTimeDuration() {
        long ms = watchedMs;
        if (watchMarkMs >= 0) {
            ms += SystemClock.uptimeMillis() - watchMarkMs;
        }
        return (int) (ms / 1000);
    }

    private void startWatchCount() {
        if (watchMarkMs < 0 && !buffering) {
            watchMarkMs = SystemClock.uptimeMillis();
        }
    }

    private void stopWatchCount() {
        if (watchMarkMs >= 0) {
            watchedMs += SystemClock.uptimeMillis() - watchMarkMs;
            watchMarkMs = -1;
        }
    }

    public void release() {
        stopWatchCount();
        handler.removeCallbacks(questionCheck);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
        targetPlaying = false;
        pausedWhilePlaying = false;
        pendingSeekMs = -1;
        buffering = false;
        showBufferingIndicator(false);
    }

    public void onActivityResume() {
        if (state == STATE_PREPARING) {
            targetPlaying = true;
        } else if (state == STATE_PREPARED || state == STATE_PAUSED) {
            start();
        }
    }

    /**
     * Pauses playback and returns whether it was playing when the activity left the foreground (also when
     * the activity's own pause() came first).
     */
    public boolean onActivityStop() {
        boolean wasPlaying = state == STATE_PLAYING || pausedWhilePlaying;
        pause();
        return wasPlaying;
    }

    public void destroy() {
        release();
        clearGestureInfo();
        handler.removeCallbacksAndMessages(null);
    }

    // ---- questions ----

    public void setOpenQuestion(boolean openQuestion) {
        this.openQuestion = openQuestion;
    }

    /**
     * The questions of the vid (as the video cloud keeps them): while questions are open, each one is raised
     * once through the question listener when playback passes its show time. Kept across setVid; setVid
     * lets each be raised again.
     */
    public void setQuestionList(List<PolyvQuestionVO> questions) {
        this.questions = questions == null ? new ArrayList<PolyvQuestionVO>() : new ArrayList<>(questions);
        askedQuestions.clear();
    }

    private void checkQuestions() {
        int position = getCurrentPosition();
        int last = lastCheckedPositionMs;
        lastCheckedPositionMs = position;
        if (!openQuestion || !hasQuestionOutListener()) {
            return;
        }
        for (PolyvQuestionVO question : questions) {
            int showMs = question.getShowTime() * 1000;
            if (!askedQuestions.contains(question) && last < showMs && showMs <= position) {
                askedQuestions.add(question);
                callOnQuestionOut(question);
                return;
            }
        }
    }

    // ---- volume and brightness ----

    public int getVolume() {
        return volume;
    }

    /**
     * Volume 0-100 (clamped), applied to the media player.
     */
    public void setVolume(int volume) {
        this.volume = Math.max(0, Math.min(100, volume));
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null && state != STATE_IDLE && state != STATE_ERROR) {
            float v = volume / 100f;
            mediaPlayer.setVolume(v, v);
        }
    }

    /**
     * The activity window's brightness 0-100; while the window follows the system, the system brightness.
     */
    public int getBrightness(Activity activity) {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        if (brightness < 0) {
            int system = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
            return system * 100 / 255;
        }
        return Math.round(brightness * 100);
    }

    /**
     * Sets the activity window's brightness, 0-100 (clamped).
     */
    public void setBrightness(Activity activity, int brightness) {
        brightness = Math.max(0, Math.min(100, brightness));
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 100f;
        activity.getWindow().setAttributes(lp);
    }

    // ---- views the player drives ----

    public void setMediaController(PolyvBaseMediaController controller) {
        this.mediaController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setPlayerBufferingIndicator(View indicator) {
        this.bufferingIndicator = indicator;
    }

    private void showBufferingIndicator(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setAuxiliaryVideoView(PolyvAuxiliaryVideoView auxiliaryVideoView) {
        this.auxiliaryVideoView = auxiliaryVideoView;
    }

    public void setOpenAd(boolean openAd) {
        this.openAd = openAd;
    }

    public void setOpenTeaser(boolean openTeaser) {
        this.openTeaser = openTeaser;
    }

    public void setOpenSRT(boolean openSRT) {
        this.openSRT = openSRT;
    }

    public void setOpenPreload(boolean openPreload, int preloadCount) {
        this.openPreload = openPreload;
        this.preloadCount = preloadCount;
    }

    public void setOpenMarquee(boolean openMarquee) {
        this.openMarquee = openMarquee;
    }

    public void setAutoContinue(boolean autoContinue) {
        this.autoContinue = autoContinue;
    }

    // ---- gestures ----

    public void setNeedGestureDetector(boolean needGestureDetector) {
        this.needGestureDetector = needGestureDetector;
    }

    /**
     * Forgets the gesture in progress: it ends without a final callback.
     */
    public void clearGestureInfo() {
        gestureMode = GESTURE_NONE;
        gestureStarted = false;
    }

    /**
     * A tap gives the click callback (start true; isDoubleClick for a second tap within the double-tap
     * timeout). A move past the touch slop picks the gesture by its larger axis: horizontal gives swipe
     * left/right; vertical gives left up/down on the left half of the view, right up/down on the right
     * half. Each move of at least the touch slop from the last step gives one callback in that move's
     * direction, the first with start true; releasing the finger gives one more in the last direction,
     * with end true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!needGestureDetector) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                stepX = x;
                stepY = y;
                gestureMode = GESTURE_NONE;
                gestureStarted = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (gestureMode == GESTURE_NONE) {
                    float dx = x - downX;
                    float dy = y - downY;
                    if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
                        return true;
                    }
                    if (Math.abs(dx) > Math.abs(dy)) {
                        gestureMode = GESTURE_HORIZONTAL;
                    } else if (downX < getWidth() / 2f) {
                        gestureMode = GESTURE_LEFT_VERTICAL;
                    } else {
                        gestureMode = GESTURE_RIGHT_VERTICAL;
                    }
                    gestureStarted = true;
                }
                if (gestureMode == GESTURE_HORIZONTAL) {
                    float dx = x - stepX;
                    if (Math.abs(dx) >= touchSlop) {
                        stepX = x;
                        lastStepForward = dx > 0;
                        gestureCallback(false);
                    }
                } else {
                    float dy = y - stepY;
                    if (Math.abs(dy) >= touchSlop) {
                        stepY = y;
                        lastStepForward = dy < 0;
                        gestureCallback(false);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (gestureMode == GESTURE_NONE) {
                    long now = event.getEventTime();
                    boolean doubleClick = lastTapUpTime >= 0 && now - lastTapUpTime <= ViewConfiguration.getDoubleTapTimeout();
                    lastTapUpTime = doubleClick ? -1 : now;
                    callOnGestureClick(true, doubleClick);
                    performClick();
                } else if (gestureMode != GESTURE_NONE) {
                    gestureCallback(true);
                }
                clearGestureInfo();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (gestureMode != GESTURE_NONE) {
                    gestureCallback(true);
                }
                clearGestureInfo();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void gestureCallback(boolean end) {
        boolean start = gestureStarted;
        gestureStarted = false;
        switch (gestureMode) {
            case GESTURE_HORIZONTAL:
                if (lastStepForward) {
                    callOnGestureSwipeRight(start, end);
                } else {
                    callOnGestureSwipeLeft(start, end);
                }
                break;
            case GESTURE_LEFT_VERTICAL:
                if (lastStepForward) {
                    callOnGestureLeftUp(start, end);
                } else {
                    callOnGestureLeftDown(start, end);
                }
                break;
            case GESTURE_RIGHT_VERTICAL:
                if (lastStepForward) {
                    callOnGestureRightUp(start, end);
                } else {
                    callOnGestureRightDown(start, end);
                }
                break;
            default:
                break;
        }
    }
}
