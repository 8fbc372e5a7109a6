// Stand-in for the Polyv VOD SDK's video view (com.easefun.polyvsdk.video.PolyvVideoView): a plain view that
// plays a vid's media through android.media.MediaPlayer (the downloaded file in the SDK's download dir when
// there is one, else the media on the video host), calls the prepared / play / pause / completion / info /
// error listeners as the media does, counts the seconds actually watched, keeps the volume (0-100) and the
// activity window's brightness (0-100), reads each vid's questions from the video host beside its media and
// raises each when playback passes its show time, and turns touches into the gesture callbacks. It plays no
// ads, teasers, subtitles or marquee: the switches for them do nothing.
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
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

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

    private static final OkHttpClient httpClient = new OkHttpClient();
    private static final Type QUESTION_LIST = new TypeToken<List<PolyvQuestionVO>>() {
    }.getType();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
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
    /** Counts the question reads, so that the answer of a read made for an earlier setVid is dropped. */
    private int questionRead;

    private View bufferingIndicator;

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

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- media ----

    /**
     * Plays the vid: its downloaded file (download dir/vid.mp4) when there is one, else
     * video host/vid.mp4; and reads its questions from the video host (readQuestions).
     * The bit rate and mustFromLocal are not used: the host serves one rendition.
     */
    public void setVid(String vid, int bitrate, boolean mustFromLocal) {
        release();
        watchedMs = 0;
        lastCheckedPositionMs = -1;
        targetPlaying = true;
        readQuestions(vid);

        PolyvSDKClient client = PolyvSDKClient.getInstance();
        File local = client.getDownloadFile(vid);
        if (local != null && local.isFile()) {
            dataSource = local.getAbsolutePath();
        } else {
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
     * Reads the vid's questions, as the video cloud keeps them beside the media:
     * video host/vid.questions.json, a JSON array of questions ({"question", "showTime" in seconds,
     * "choicesList2": [{"answer", "rightAnswer" 1 or 0}]}). The read runs off the main thread and its answer
     * is taken on the main thread; until then, and when the host has no such file or an unreadable one, the
     * vid has no questions. While questions are open, each one is raised once through the question listener
     * when playback passes its show time.
     */
    private void readQuestions(final String vid) {
        final int read = ++questionRead;
        questions = new ArrayList<>();
        askedQuestions.clear();
        Request request = new Request.Builder()
                .url(PolyvSDKClient.getInstance().getVideoHost() + "/" + vid + ".questions.json").build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "cannot read the questions of " + vid + ": " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    final List<PolyvQuestionVO> list;
                    try {
                        list = new Gson().fromJson(body.string(), QUESTION_LIST);
                    } catch (JsonParseException e) {
                        Log.e(TAG, "unreadable questions of " + vid + ": " + e);
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (read == questionRead && list != null) {
                                questions = list;
                            }
                        }
                    });
                }
            }
        });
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
     * Volume 0-100, applied to the media player.
     */
    public void setVolume(int volume) {
        this.volume = volume;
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
     * Sets the activity window's brightness, 0-100.
     */
    public void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 100f;
        activity.getWindow().setAttributes(lp);
    }

    // ---- views the player drives ----

    /**
     * Hands this player to the controller.
     */
    public void setMediaController(PolyvBaseMediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void setPlayerBufferingIndicator(View indicator) {
        this.bufferingIndicator = indicator;
    }

    private void showBufferingIndicator(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    // The stand-in plays no ads, teasers, subtitles or marquee and preloads nothing; these switches do nothing.

    public void setAuxiliaryVideoView(PolyvAuxiliaryVideoView auxiliaryVideoView) {
    }

    public void setOpenAd(boolean openAd) {
    }

    public void setOpenTeaser(boolean openTeaser) {
    }

    public void setOpenSRT(boolean openSRT) {
    }

    public void setOpenPreload(boolean openPreload, int preloadCount) {
    }

    public void setOpenMarquee(boolean openMarquee) {
    }

    public void setAutoContinue(boolean autoContinue) {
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
     * A tap gives the click callback (start true, isDoubleClick false). A move past the touch slop picks the
     * gesture by its larger axis: horizontal gives swipe left/right; vertical gives left up/down on the left
     * half of the view, right up/down on the right half. Each move of at least the touch slop from the last
     * step gives one callback in that move's direction, the first with start true; releasing the finger
     * gives one more in the last direction, with end true.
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
                    callOnGestureClick(true, false);
                } else {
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
