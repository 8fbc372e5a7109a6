/*
 * Plays a course video in a Polyv player, hosts React Native screens beside it, and reports watch
 * time to the COUNT_TIMING endpoint. onCreate reads the intent extras, initView wires the player
 * and controller listeners, and initRN mounts the main React Native screen; when face capture is
 * enabled it also mounts a camera screen and runs a once-per-second countdown. The React Native
 * side drives the activity through its public setters (video id, resume position, ids, tokens) and
 * through play, goplay and setPlay. Each controller time tick calls saveVideoProgress, which posts
 * an encrypted progress record once watch time has grown by at least 10 and passes the reply to
 * saveCvInfo. saveCvInfo pauses playback and asks React Native for a dialog on error replies, with
 * count_error, lastTimeDuration and v_pos shared across these calls.
 */
package com.mitevex.train.sdjnts.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.mitevex.train.sdjnts.Bean.PlayVideoProgress;
import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.js.JsEventSender;
import com.mitevex.train.sdjnts.myversion.FaceConfirmDialog;
import com.mitevex.train.sdjnts.myversion.TipDialog;
import com.mitevex.train.sdjnts.player.PolyvPlayerAnswerView;
import com.mitevex.train.sdjnts.player.PolyvPlayerLightView;
import com.mitevex.train.sdjnts.player.PolyvPlayerMediaController;
import com.mitevex.train.sdjnts.player.PolyvPlayerProgressView;
import com.mitevex.train.sdjnts.player.PolyvPlayerVolumeView;
import com.mitevex.train.sdjnts.player.SdenuPermission;
import com.mitevex.train.sdjnts.player.fragment.PolyvPlayerDanmuFragment;
import com.mitevex.train.sdjnts.uitl.AESUtil;
import com.mitevex.train.sdjnts.uitl.GlideUtils;
import com.mitevex.train.sdjnts.uitl.Logger;
import com.mitevex.train.sdjnts.uitl.MD5Util;
import com.mitevex.train.sdjnts.uitl.PolyvScreenUtils;
import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.auxiliary.PolyvAuxiliaryVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureClickListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureLeftUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightDownListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureRightUpListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeLeftListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnGestureSwipeRightListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Timer;

import okhttp3.Call;

public class VideoActivity extends FragmentActivity implements DefaultHardwareBackBtnHandler, View.OnClickListener, PermissionAwareActivity {
    private Context cxt;
    FrameLayout frameLayout1;
    private LinearLayout faceContent;

    private ReactInstanceManager mReactInstanceManager;
    private ReactRootView mReactRootView;
    private ReactRootView mReactRootView1;
    private TipDialog tipsDialog;
    private FaceConfirmDialog dialog;
    @Nullable
    private PermissionListener mPermissionListener;
    @Nullable
    private Callback mPermissionsCallback;
    /**
     * Capture countdown in seconds that mRunnable shows and decrements; -1 means no countdown is
     * running. timesCountdown mode 1 sets it and mode 2 resets it.
     */
    int times = -1;
    /**
     * Number of captures shown in the completion text. setCaptureNumber either replaces it or adds
     * to it.
     */
    private int captureNumber = 0;
    private PolyvVideoView videoView;
    private ImageView img_back, img_play, img_download;
    private LinearLayout linearPrompt, myReact;
    private boolean isFace = false;
    //更多
    private PopupWindow popWnd_more;
    private Animation leftAnim, rightAnim;
    /**
     * Whether the prompt panel counts as shown. The delayed runnable in promptClose checks it, so
     * several close requests within 2 s animate the panel only once.
     */
    private boolean isShowLineprompt = true;
    /**
     * Seek target in ms carried across the events of one swipe. 0 means no swipe is in progress,
     * so the next event starts from the current position. A left swipe past the start stores -1
     * rather than 0, so the swipe keeps its target.
     */
    private int fastForwardPos = 0;
    private ImageView img_more, img_prompt, img_prompt_close;
    private TextView text_prompt, text_prompt_time;
    /**
     * Value returned by videoView.onActivityStop in onStop. onResume restores playback only when
     * it is true.
     */
    private boolean isPlay = false;

    private String myClassId = "";
    private String myClassCourseId = "";
    private String myClassCourseVideoId = "";
    private String dbNumber1 = "";
    private String accountId = "";
    private String startTime, endTime;
    private int buyPatternNum;
    private boolean isAlive;
    /**
     * Resume position in seconds. It is multiplied by 1000 wherever the player needs ms, and it is
     * also the forward limit for swipes while isSeekbarNoEnabel is set.
     */
    private int v_pos = 0;
    /**
     * True until the first onPrepared after a play() call. That first prepare may seek to 1 ms.
     */
    private boolean seekFlag = true;

    private PolyvPlayerLightView lightView = null;
    private PolyvPlayerAnswerView questionView = null;
    private PolyvPlayerMediaController mediaController = null;
    private TextView srtTextView = null;

    private PolyvAuxiliaryVideoView auxiliaryVideoView = null;
    private ProgressBar auxiliaryLoadingProgress = null;
    private PolyvPlayerProgressView progressView = null;

    private RelativeLayout viewLayout = null;

    private ProgressBar loadingProgress = null;
    private SdenuPermission permission = null;
    private ImageView ivLogo = null;
    private TextView txt_play = null;
    private boolean reactLoad = false;
    private int windowHeight = 0;
    private String TAG = "视频播放：";
    /**
     * Id that saveVideoProgress checks against Vid. The value "-1" disables the check; any other
     * value that differs from Vid blocks the post and pauses playback.
     */
    private String svId = "-1";
    private String bussId = "";
    private String classId = "";
    private String className = "";
    private String type_name = "";
    private String type_state = "";
    private String Vid = "";
    /**
     * When true, the time listener neither saves nor sends progress and keeps questions switched
     * off.
     */
    private boolean play_state = false;
    private PolyvPlayerVolumeView volumeView = null;
    private Timer timer = null;
    private String title = "";
    private String img_url = "";
    private String shar_url = "";
    private boolean type = false;
    /**
     * One-shot flag that play() re-arms, so the resume seek to v_pos happens once per video, on
     * the first tick past 1 s.
     */
    private boolean mediaController_type = true;
    /**
     * Armed 2 s after each onPrepared and cleared when goNextVideo is sent, so the end-of-video
     * event goes to React Native at most once per preparation.
     */
    private boolean nextVideo = false;
    /**
     * Gate checked by saveVideoProgress. Both play() and onPrepared set it to true.
     */
    private boolean videopaper = false;
    private String COUNT_TIMING = "";
    private String GET_CURRENT_QUESTION = "";
    private String videoQAJson;

    private PolyvPlayerDanmuFragment danmuFragment;

    private String classBeanJson;
    private Gson gson;
    private String token = "";
    private String trainAccountId = "";
    private String learnToken = "";
    private boolean hideDownload = false;
    private boolean svSuccess = false;
    /**
     * When true, swipes and the controller's seek bar (through setnosb in play) cannot move past
     * v_pos.
     */
    private boolean isSeekbarNoEnabel = false;
    /**
     * True between onResume and onStop. mRunnable only counts down while it is true, so the
     * countdown freezes while the activity is stopped.
     */
    private Boolean isVisible = true;
    private View topView;

    /**
     * Shared count of soft failure replies in saveCvInfo. The third failure, of any kind, pauses
     * playback and shows a dialog. A SUCCESS reply resets the count.
     */
    private int count_error = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Extras are read before initView and initRN because initRN puts them in the React Native
        // launch bundle and may start playback when "type" is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        cxt = this;
        WindowManager windowManager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        windowHeight = outMetrics.heightPixels;
        bussId = getIntent().getStringExtra("bussId");
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        classBeanJson = getIntent().getStringExtra("classBeanJson");

        COUNT_TIMING = getIntent().getStringExtra("COUNT_TIMING");
        GET_CURRENT_QUESTION = getIntent().getStringExtra("GET_CURRENT_QUESTION");
        type_name = getIntent().getStringExtra("name");
        type_state = getIntent().getStringExtra("type_state");
        type = getIntent().getBooleanExtra("type", false);
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        // -1 is passed on to React Native when the extra is missing.
        buyPatternNum = getIntent().getIntExtra("buyPatternNum",-1);
        isAlive = getIntent().getBooleanExtra("isAlive",false);


        // initView must run first. initRN reads img_paly_rl and may call play(), and hideDownload
        // reads img_download; all of these are bound in initView.
        initView();
        initRN();
        permission = new SdenuPermission();
        permission.applyPermission(this, SdenuPermission.OperationType.play);
        gson = new Gson();
        hideDownload();
        // setFillAfter(true) keeps the panel where each animation ends. Both animations must be
        // loaded before promptClose(false) schedules its runnable.
        this.leftAnim = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
        this.leftAnim.setFillAfter(true);

        this.rightAnim = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
        this.rightAnim.setFillAfter(true);
        // Schedules the prompt panel to slide out 2 s after start.
        promptClose(false);
    }

    public void setPause() {
        videoView.pause();
    }

    public void setSvId(String id) {
        svId = id;
    }


    /**
     * Mounts the React Native component named by the "name" extra with a bundle of the class
     * extras and starts the countdown loop. With isFace it mounts "PlayClassVideoCamera" in the
     * face panel with the same bundle; otherwise it hides the panel. With the "type" extra set, it
     * starts playback of the intent's "vid" at the automatic bitrate.
     */
    private void initRN() {
        mReactInstanceManager = ((MainApplication) this.getApplication()).getReactNativeHost().getReactInstanceManager();
        mReactRootView = new ReactRootView(this);

        Bundle launchBundle = new Bundle();
        launchBundle.putString("bussId", bussId);
        launchBundle.putString("classId", classId);
        launchBundle.putString("className", className);
        launchBundle.putString("classBeanJson", classBeanJson);
        launchBundle.putString("startTime", startTime);
        launchBundle.putString("endTime", endTime);
        launchBundle.putInt("buyPatternNum", buyPatternNum);
        launchBundle.putBoolean("isAlive",isAlive);
        mReactRootView.startReactApplication(mReactInstanceManager, type_name, launchBundle);

        FrameLayout fl_rn_content = findViewById(R.id.fl_rn_content);
        fl_rn_content.addView(mReactRootView);

        text_prompt = findViewById(R.id.text_prompt);
        img_prompt = findViewById(R.id.img_prompt);
        text_prompt_time = findViewById(R.id.text_prompt_time);
        img_prompt_close = findViewById(R.id.img_prompt_close);

        // A delay of 0 starts mRunnable at once. The runnable re-posts itself every second until
        // onDestroy removes it.
        mHandler.postDelayed(mRunnable, 0);

        mReactRootView1 = new ReactRootView(this);
        // frameLayout1 is bound whether or not isFace is set, because reStartCamera uses it later.
        frameLayout1 = (FrameLayout) findViewById(R.id.rn_content);
        linearPrompt = findViewById(R.id.linear_prompt);
        faceContent= findViewById(R.id.face_ontent);
        isFace = getIntent().getBooleanExtra("isFace",false);
        if(isFace){
            // btnMove drags the face panel. The empty click listener makes linearPrompt clickable,
            // so its own touch handling consumes ACTION_DOWN when btnMove returns false, and the
            // MOVE and UP events keep arriving.
            linearPrompt.setOnTouchListener(new btnMove());
            linearPrompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            mReactRootView1.startReactApplication(mReactInstanceManager, "PlayClassVideoCamera", launchBundle);


            frameLayout1.addView(mReactRootView1);
        }else{
            faceContent.setVisibility(View.GONE);
        }

        if (type) {
            String vid = getIntent().getStringExtra("vid");
            Log.e("123123132", "123123131:" + vid);
            img_paly_rl.setVisibility(View.GONE);
            // Playback of the intent's vid starts at once, with the play overlay hidden.
            play(vid, PolyvBitRate.ziDong.getNum(), true, false);
        }
    }


    public void setOpenQuestion(boolean openQuestion) {
        videoView.setOpenQuestion(openQuestion);
    }


    /**
     * A null message shows nothing. The toast sits 150 px below the top, centred horizontally.
     */
    public void showToast(final String error) {
        if (error == null) {
            return;
        }
        Toast toast = Toast.makeText(this, error, Toast.LENGTH_LONG);
        // 与正常页面的toast坐标系统保持一致
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
        toast.show();

    }

    /**
     * With true, the panel plays leftAnim at once, is marked shown, and the tips dialog opens.
     * With false, a runnable 2 s later plays rightAnim and cancels the dialog, but only if the
     * panel is still marked shown. Any exception inside that runnable is ignored.
     */
    public void promptClose(Boolean flag) {
        if (flag) {
            this.linearPrompt.startAnimation(this.leftAnim);
            this.isShowLineprompt = true;
            if (tipsDialog != null) {
                tipsDialog.show();
            }
        } else {
            delayHandler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        if (isShowLineprompt) {

                            linearPrompt.startAnimation(rightAnim);
                            isShowLineprompt = false;
                            if (tipsDialog != null) {
                                tipsDialog.cancel();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, 2000);
        }
    }

    public void setStart() {
        videoView.start();

    }

    /**
     * Mode 1 starts a countdown from times, which mRunnable consumes. Mode 2 stops it and shows
     * the completion face and capture count. Mode 3 only changes the text, using the times
     * argument rather than the field. Any other mode does nothing.
     */
    public void timesCountdown(int mode, int times) {
        if (mode == 1) {
            this.times = times;
        } else if (mode == 2) {
            this.times = -1;
            img_prompt.setImageDrawable(getResources().getDrawable(R.drawable.smileyface));
            text_prompt_time.setVisibility(View.GONE);
            img_prompt.setVisibility(View.VISIBLE);
            text_prompt.setText("已完成" + captureNumber + "次抓拍");
        } else if (mode == 3) {
            text_prompt.setText("第" + times + "次重新抓拍");
        }
    }
    /**
     * Mode 0 replaces the count and any other mode adds to it. For example, a count of 2 followed
     * by (1, 1) gives 3, while (0, 1) gives 1.
     */
    public void setCaptureNumber(int mode, int captureNumber) {
        if (mode == 0) {
            this.captureNumber = captureNumber;
        } else {
            this.captureNumber = this.captureNumber + captureNumber;
        }
    }

    /**
     * 0 switches the controller to portrait and any other value switches it to landscape.
     */
    public void changeMediaDirection(int tag) {
        if (tag == 0) {
            mediaController.changeToPortrait();
        } else {
            mediaController.changeToLandscape();
        }
    }

    /**
     * Binds the views, configures the controller and the player, and registers every player
     * listener. It has to run before any other method that touches videoView, mediaController or
     * img_paly_rl.
     */
    private void initView() {
        videoView = findViewById(R.id.polyv_video_view);


        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_play = findViewById(R.id.txt_play);
        img_play = findViewById(R.id.img_play);
        img_paly_rl = findViewById(R.id.img_paly_rl);
        img_download = findViewById(R.id.img_download);
        // The download icon and play overlay start hidden. Later calls to hideDownload,
        // setIma_play and play control them.
        img_download.setVisibility(View.GONE);
        img_paly_rl.setVisibility(View.GONE);

        img_paly_rl.setOnClickListener(this);
        img_download.setOnClickListener(this);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        lightView = (PolyvPlayerLightView) findViewById(R.id.polyv_player_light_view);
        // 初始化音量Layout
        volumeView = (PolyvPlayerVolumeView) findViewById(R.id.polyv_player_volume_view);
        this.danmuFragment = new PolyvPlayerDanmuFragment();

        // 初始化progress
        progressView = (PolyvPlayerProgressView) findViewById(R.id.polyv_player_progress_view);

        // 初始化mediaController
        mediaController = (PolyvPlayerMediaController) findViewById(R.id.polyv_player_media_controller);
        mediaController.setIvDownloadVisibility(false);
        // 初始化questionView
        questionView = (PolyvPlayerAnswerView) findViewById(R.id.polyv_player_question_view);
        Log.e("qaqw", getWindowManager().getDefaultDisplay().getWidth() + "$");
        tipsDialog = new TipDialog(this);
        tipsDialog.setTips("抓拍时请注意衣着姿态及周身环境，保护自身隐私");
        tipsDialog.setCanceledOnTouchOutside(true);

        viewLayout = (RelativeLayout) findViewById(R.id.view_layout);
        // The controller is configured with viewLayout and then bound to the danmu fragment before
        // any listener is registered.
        mediaController.initConfig(viewLayout);

        // 绑定弹幕
        mediaController.setDanmuFragment(danmuFragment);

        if (this.type) {
            mediaController.setIvSetVisibility(false);
        } else {
            mediaController.setIvSetVisibility(false);
        }


        // 下载按钮点击监听
        mediaController.setOnClickDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download click goes to React Native together with bussId.
                JsEventSender.getInstance().onDownloadClick(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), bussId);
            }
        });


        // 播放进度监听
        mediaController.setOnTimeListener(new PolyvPlayerMediaController.onTimeListener() {
            @Override
            public void onTimeListener(int positionMs) {

                // Drops the ms part of the duration so the end check below can fire. For example,
                // a duration of 125678 ms becomes 125000, and a position of 125000 counts as the
                // end.
                int videoDuration = videoView.getDuration() / 1000 * 1000;

                // Runs on the first tick past 1 s after play(). For example, v_pos 90 with a
                // 600000 ms video seeks to 90000 ms. A v_pos of 0 or beyond the duration skips the
                // seek.
                if (mediaController_type && positionMs > 1000) {
                    mediaController_type = false;
                    if (v_pos > 0 && v_pos * 1000 < videoDuration) {
                        videoView.seekTo(v_pos * 1000);
                    }
                }
                // The end check only fires while nextVideo is armed. Clearing nextVideo first
                // keeps later ticks at the end from sending goNextVideo again.
                if (positionMs >= videoDuration && positionMs > 0 && videoDuration > 0 && nextVideo) {
                    nextVideo = false;
                    JsEventSender.getInstance().goNextVideo(mReactInstanceManager.getCurrentReactContext());


                }

                // With play_state set, the controller receives true only after position 180000 ms
                // (3 minutes) and false before it, and nothing is reported. Otherwise every tick
                // tries to save progress and sends the position to React Native.
                if (play_state) {
                    if (positionMs > 180000) {
                        mediaController.setPlay_state(play_state);
                    } else {
                        mediaController.setPlay_state(false);
                    }
                    videoView.setOpenQuestion(false);
                } else {
                    mediaController.setPlay_state(false);
                    saveVideoProgress(positionMs, myClassCourseVideoId);

                    JsEventSender.getInstance().sendPlayVideoEvent(positionMs, mReactInstanceManager.getCurrentReactContext());
                }
        }
        });


        // 初始化屏幕宽高比例，注：需要比例为16:9的要像这样使用
        PolyvScreenUtils.generateHeight16_9(this);
        // 设定一进入播放器的播放界面模式
        PlayMode playMode = PlayMode.getPlayMode(getIntent().getIntExtra("playMode", PlayMode.portrait.getCode()));
        if (playMode == null) {
            playMode = PlayMode.portrait;
        }
        if (playMode != null) {
            switch (playMode) {
                case landScape:
                    mediaController.changeToLandscape();
                    break;
                case portrait:
                    mediaController.changeToPortrait();
                    break;
                default:
                    break;
            }
        }

        ivLogo = (ImageView) findViewById(R.id.logo);


        // The question view needs both the player and the controller in order to pause and resume
        // around questions.
        this.questionView.setPolyvVideoView(this.videoView, mediaController);
        // 绑定视频
        videoView.setAuxiliaryVideoView(auxiliaryVideoView);
        // 绑定加载等待
        videoView.setPlayerBufferingIndicator(loadingProgress);
        // 绑定控制栏
        videoView.setMediaController(mediaController);
        // 打开片头广告
        videoView.setOpenAd(true);
        // 打开片尾预告
        videoView.setOpenTeaser(true);
        // 打开字幕功能
        videoView.setOpenSRT(true);
        // Preloading is switched on with the argument 2, which is passed to the player unchanged.
        videoView.setOpenPreload(true, 2);
        //打开跑马灯功能
        videoView.setOpenMarquee(true);
        // 视频结束时自动联播
        videoView.setAutoContinue(true);
        videoView.setNeedGestureDetector(true);

        // The swipe seek listeners are registered separately in set_videoView.
        set_videoView();


        // 监听视频播放

        this.videoView.setOnPreparedListener(new IPolyvOnPreparedListener2() {
            // On the first prepare after play() with no resume position, the player seeks to 1 ms;
            // a positive v_pos is instead sought by the time listener. Resetting lastTimeDuration
            // makes saveVideoProgress take a new baseline. nextVideo is armed only after 2 s, so
            // the end check cannot fire within 2 s of preparation.
            public void onPrepared() {
                Log.e("videoView", "videoView:视频准备就绪");
                // seekflag 控制是否为第一次进来
                if (seekFlag) {
                    seekFlag = false;
                    if (v_pos <= 0) {
                        videoView.seekTo(1);
                    }
                }

                mediaController.preparedView();
                progressView.setViewMaxValue(videoView.getDuration());

                videopaper = true;

                lastTimeDuration = 0;

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextVideo = true;
                    }
                }, 2000);

            }
        });

        videoView.setOnGestureRightUpListener(new IPolyvOnGestureRightUpListener() {
            public void callback(boolean start, boolean end) {
                Log.e(TAG, String.format("RightUp %b %b volume %d", start, end, videoView.getVolume()));
                // A swipe up on the right side raises volume by 10, capped at 100; for example, 95
                // becomes 100. The volume view shows the new value and receives the gesture-end
                // flag.
                int volume = videoView.getVolume() + 10;
                if (volume > 100) {
                    volume = 100;
                }
                videoView.setVolume(volume);
                volumeView.setViewVolumeValue(volume, end);
            }
        });
        videoView.setOnGestureRightDownListener(new IPolyvOnGestureRightDownListener() {
            public void callback(boolean start, boolean end) {
                // A swipe down on the right side lowers volume by 10, with a floor of 0.
                int volume = videoView.getVolume() - 10;
                if (volume < 0) {
                    volume = 0;
                }
                videoView.setVolume(volume);
                volumeView.setViewVolumeValue(volume, end);
            }
        });
        mediaController.set_no_zhibo();
        this.videoView.setOnGestureClickListener(new IPolyvOnGestureClickListener() {
            public void callback(boolean event, boolean isDoubleClick) {
                // A tap toggles the controller, but only once the player is in a playback state.
                if (videoView.isInPlaybackState() && mediaController != null) {
                    if (mediaController.isShowing()) {
                        mediaController.hide();
                    } else {

                        mediaController.show();
                    }
                }

            }
        });
        this.videoView.setOnErrorListener(new IPolyvOnErrorListener2() {
            // Returning true marks the error as handled after the toast.
            public boolean onError() {
                Toast.makeText(VideoActivity.this, "当前视频无法播放，请向管理员反馈(error code 20001)", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        this.videoView.setOnGestureLeftUpListener(new IPolyvOnGestureLeftUpListener() {
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("LeftUp %b %b brightness %d", start, end, videoView.getBrightness(VideoActivity.this)));
                // Brightness moves in steps of 5 within 0 to 100; for example, 98 plus 5 becomes
                // 100.
                int brightness = videoView.getBrightness(VideoActivity.this) + 5;
                if (brightness > 100) {
                    brightness = 100;
                }
                videoView.setBrightness(VideoActivity.this, brightness);
                lightView.setViewLightValue(brightness, end);
            }
        });
        this.videoView.setOnGestureLeftDownListener(new IPolyvOnGestureLeftDownListener() {
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("LeftDown %b %b brightness %d", start, end, videoView.getBrightness(VideoActivity.this)));
                int brightness = videoView.getBrightness(VideoActivity.this) - 5;
                if (brightness < 0) {
                    brightness = 0;
                }
                videoView.setBrightness(VideoActivity.this, brightness);
                lightView.setViewLightValue(brightness, end);
            }
        });
        this.videoView.setOnInfoListener(new IPolyvOnInfoListener2() {
            // Danmu is paused when buffering starts and resumed when it ends; every info code is reported as handled.
            public boolean onInfo(int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        danmuFragment.pause(false);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        danmuFragment.resume(false);
                }

                return true;
            }
        });
        this.videoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
            // A pause is forwarded to React Native as a stop event.
            public void onPause() {
                Log.e("暂停暂停暂停", "@onPlay stop");
                JsEventSender.getInstance().sendClickStopVideoEvent(mReactInstanceManager.getCurrentReactContext());
            }

            public void onPlay() {
                // Cancels progress posts still in flight for this activity. Their onError
                // callbacks see call.isCanceled() and therefore do not pause the new playback.
                OkHttpUtils.getInstance().cancelTag(VideoActivity.this);

                loadingProgress.setVisibility(View.GONE);
                // Watch info is built from the resume position in ms, for example v_pos 30 gives
                // 30000, and sent to React Native with the play event.
                String info = MD5Util.getWatchInfo(bussId, Vid, v_pos * 1000);

                Log.e("保存进度","@onPlay false");
                svSuccess = false;
                JsEventSender.getInstance().sendClickPlayVideoEvent(info, mReactInstanceManager.getCurrentReactContext());
            }

            // Posts the final watch time when the video completes. It uses the same payload layout
            // as saveVideoProgress, but skips the 10-unit throttle, the videopaper gate and the
            // svId check, and it uses the myClassCourseVideoId field.
            public void onCompletion() {
                Log.e("保存进度-----", "onCompletion");
                int videoProgress = videoView.getWatchTimeDuration();
                String info = MD5Util.getWatchInfo(bussId, Vid, videoProgress);
                Log.e("url", "url:======" + COUNT_TIMING);

                // Seven fields are joined with "%&!" in a fixed order: bussId, course id, course
                // video id, watch info, dbNumber1, accountId and "1". saveVideoProgress builds the
                // same layout, so both must keep the same order.
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(bussId);
                stringBuffer.append("%&!");
                stringBuffer.append(myClassCourseId);
                stringBuffer.append("%&!");
                stringBuffer.append(myClassCourseVideoId);
                stringBuffer.append("%&!");
                stringBuffer.append(info);
                stringBuffer.append("%&!");
                stringBuffer.append(dbNumber1);
                stringBuffer.append("%&!");
                stringBuffer.append(accountId);
                stringBuffer.append("%&!");
                stringBuffer.append("1");
                String data = "";
                try {
                    // If encryption throws, data stays empty and the request is still posted.
                    data = AESUtil.aesEncrypt(stringBuffer.toString(), "AES_KEY_16_BYTES");
                } catch (Exception e) {

                }

                OkHttpUtils.getInstance();
                OkHttpUtils.post()
                        .tag(VideoActivity.this)
                        .url(COUNT_TIMING)
                        .addHeader("token", token)
                        .addHeader("apiToken", AESUtil.startEncrypt())
                        .addHeader("trainAccountId", trainAccountId)
                        .addHeader("trainToken", learnToken)
                        .addParams("data", data)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("保存进度", "Exception：" + e);
                                // A cancelled call only logs. Any other failure pauses playback,
                                // with no dialog.
                                if (!call.isCanceled()) {
                                    videoView.pause();
                                }
                            }
                            @Override
                            public void onResponse(String response, int id) {
                                Log.e("保存进度", "保存进度：" + response);
                                // The reply is parsed and passed to saveCvInfo, the same handler
                                // saveVideoProgress uses.
                                if (gson == null) {
                                    gson = new Gson();
                                }
                                PlayVideoProgress playVideoProgress = gson.fromJson(response, PlayVideoProgress.class);
                                saveCvInfo(playVideoProgress, response);
                            }
                        });
            }
        });
    }

    /**
     * Registers the horizontal swipe seeks. Each swipe event moves fastForwardPos by 10000 ms and
     * updates progressView, and the final event performs the seek and resets fastForwardPos to 0.
     */
    private void set_videoView() {
        this.videoView.setOnGestureSwipeLeftListener(new IPolyvOnGestureSwipeLeftListener() {
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("SwipeLeft %b %b", start, end));
                // The first event of a swipe starts from the current position.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }

                if (end) {
                    // The -1 marker from a swipe past the start becomes 0 here, before the seek.
                    if (fastForwardPos < 0) {
                        fastForwardPos = 0;
                    }

                    videoView.seekTo(fastForwardPos);
                    danmuFragment.seekTo();
                    // A backward seek after completion restarts playback and the danmu.
                    if (videoView.isCompletedState()) {
                        videoView.start();
                        danmuFragment.resume();
                    }

                    fastForwardPos = 0;
                } else {
                    // For example, starting at 25000 ms, two events give 15000 and 5000 and a
                    // third gives -1; the final event then seeks to 0.
                    fastForwardPos -= 10000;
                    if (fastForwardPos <= 0) {
                        fastForwardPos = -1;
                    }
                }

                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), end, false);
            }
        });
        this.videoView.setOnGestureSwipeRightListener(new IPolyvOnGestureSwipeRightListener() {
            public void callback(boolean start, boolean end) {
                Log.d(TAG, String.format("SwipeRight %b %b", start, end));
                // As with the left swipe, a new swipe starts from the current position.
                if (fastForwardPos == 0) {
                    fastForwardPos = videoView.getCurrentPosition();
                }

                if (end) {
                    // The target is clamped to the duration before the seek.
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                    if (!videoView.isCompletedState()) {
                        // With seeking restricted, a target at or past v_pos*1000 snaps back to
                        // it. For example, v_pos 120 with a target of 150000 ms seeks to 120000 ms
                        // and shows a toast.
                        if (isSeekbarNoEnabel) {
                            if (fastForwardPos >= v_pos * 1000) {
                                videoView.seekTo(v_pos * 1000);
                                Toast toast = Toast.makeText(VideoActivity.this, "未学习部分不能拖动", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
                                toast.show();
                            } else {
                                videoView.seekTo(fastForwardPos);
                            }
                        } else {
                            videoView.seekTo(fastForwardPos);
                        }

                        danmuFragment.seekTo();
                        Log.e("右滑事件111", "右滑事件11:" + fastForwardPos);
                    } else if (videoView.isCompletedState()) {
                        if (fastForwardPos != videoView.getDuration()) {
                            if (isSeekbarNoEnabel) {
                                if (fastForwardPos >= v_pos * 1000) {
                                    videoView.seekTo(v_pos * 1000);
                                } else {
                                    videoView.seekTo(fastForwardPos);
                                }
                            } else {
                                videoView.seekTo(fastForwardPos);
                            }
                            Log.e("右滑事件222", "右滑事件22:" + fastForwardPos);
                            danmuFragment.seekTo();
                            videoView.start();
                            danmuFragment.resume();
                        }
                    }

                    fastForwardPos = 0;
                } else {
                    // Each non-final event moves the target 10000 ms forward, capped at the
                    // duration.
                    fastForwardPos += 10000;
                    if (fastForwardPos > videoView.getDuration()) {
                        fastForwardPos = videoView.getDuration();
                    }
                }

                progressView.setViewProgressValue(fastForwardPos, videoView.getDuration(), end, true);
            }
        });
    }

    /**
     * Loads vid into a released player. Seek restriction is pushed to the controller even when vid
     * is empty, and an empty vid returns before anything else changes. The flags reset here
     * restart the first-prepare seek, the resume seek and the progress gate for the new video.
     */
    public void play(String vid, int bitrate, boolean startNow, boolean isMustFromLocal) {
        if(isSeekbarNoEnabel){
            mediaController.setnosb(true);
        }
        Log.e("视频播放状态====", "视频是否在播放:" + videoView.isPlaying());

        if (TextUtils.isEmpty(vid)) {
            return;
        }

        img_paly_rl.setVisibility(View.GONE);
        ivLogo.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        questionView.hide();
        img_back.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);

        // 必须释放，保证在播放别的视频之前，视频就已经播放关闭了。
        this.videoView.release();
        try {
            videopaper = true;
            seekFlag = true;
            mediaController_type = true;
            // Vid is updated only after setVid succeeds. If setVid throws, a toast is shown and
            // the old Vid stays.
            videoView.setVid(vid, bitrate, isMustFromLocal);
            Vid = vid;
            MD5Util.getWatchInfo(bussId, Vid, v_pos * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(VideoActivity.this, "视频播放错误, 请联系客服!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏逻辑
            img_back.setVisibility(View.GONE);
            mReactRootView.setVisibility(View.GONE);
            img_download.setVisibility(View.GONE);
            RelativeLayout.LayoutParams faceContentParams;
            faceContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            faceContentParams.setMargins(0,0,10,10);
            faceContentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            faceContentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            faceContent.setLayoutParams(faceContentParams);


        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏逻辑
            RelativeLayout.LayoutParams faceContentParams;
            faceContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            faceContentParams.setMargins(0,0,10,10);
            faceContentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            faceContentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            faceContent.setLayoutParams(faceContentParams);
            mReactRootView.setVisibility(View.VISIBLE);
            img_back.setVisibility(View.VISIBLE);
            if (hideDownload) {
                img_download.setVisibility(View.GONE);
            } else {
                img_download.setVisibility(View.VISIBLE);

            }

        }
        /*configuration.hardKeyboardHidden -- 是否有物理键盘,HARDKEYBOARDHIDDEN_NO;无物理键盘：HARDKEYBOARDHIDDEN_YES*/
        if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && PolyvScreenUtils.isLandscape(this) && mediaController != null) {
            mediaController.changeToPortrait();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mediaController.post_Listener_time();
        mediaController.resume();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
        if (isPlay) {
            this.videoView.onActivityResume();
            img_paly_rl.setVisibility(View.GONE);
            this.danmuFragment.resume();
            video_play();
        }
        MobclickAgent.onResume(this);
        isVisible = true;
        if (mPermissionsCallback != null) {
            mPermissionsCallback.invoke();
            mPermissionsCallback = null;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React Native developer options.
        if (keyCode == KeyEvent.KEYCODE_MENU && this.mReactInstanceManager != null) {
            this.mReactInstanceManager.showDevOptionsDialog();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Hides the gesture overlays so a swipe cut off by a pause leaves none on screen.
     */
    private void clearGestureInfo() {
        this.videoView.clearGestureInfo();
        this.progressView.hide();
        this.volumeView.hide();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.clearGestureInfo();
        mediaController.pause();
        mediaController.remove_Listener_time();
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(VideoActivity.this);
        }
        videoView.pause();
        MobclickAgent.onPause(this);


    }


    @Override
    protected void onStop() {
        super.onStop();
        // onActivityStop's return value decides whether onResume restarts playback.
        this.isPlay = this.videoView.onActivityStop();
        this.danmuFragment.pause();
        video_play();
        isVisible = false;
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;

        }
        if (mReactRootView1 != null) {
            mReactRootView1.unmountReactApplication();
            mReactRootView1 = null;

        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(VideoActivity.this);
        }
        this.questionView.hide();
        this.videoView.destroy();
        this.mediaController.disable();

    }

    Handler mHandler = new Handler();
    /**
     * Runs every 1000 ms for the activity's lifetime and acts only while a countdown is active and
     * the activity is visible. With times 5, it shows 5 down to 0, and after the decrement at -1
     * it goes idle. With isAlive, identification starts when the count reaches 3 and the count
     * continues. Otherwise it starts at 0 and the text switches to capturing.
     */
    Runnable mRunnable = new Runnable() {

        public void run() {
            if (times >= 0 && isVisible) {

                img_prompt.setImageDrawable(getResources().getDrawable(R.drawable.photograph));
                text_prompt_time.setText(times + "s");
                text_prompt_time.setVisibility(View.VISIBLE);
                img_prompt.setVisibility(View.GONE);
                if(isAlive){
                    text_prompt.setText("请眨一眨眼");
                    if(times==3){
                        JsEventSender.getInstance().startIdentify(mReactInstanceManager.getCurrentReactContext());
                    }
                }else{
                    text_prompt.setText("即将开始抓拍");
                    if(times==0){
                        JsEventSender.getInstance().startIdentify(mReactInstanceManager.getCurrentReactContext());
                        text_prompt.setText("抓拍中");
                    }
                }


                times--;
            }

            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Runs the delayed slide-out that promptClose schedules.
     */
    private Handler delayHandler = new Handler();

    /**
     * The play overlay is bound in initView. Clicking it sends onlinePlayClick to React Native.
     */
    private  RelativeLayout img_paly_rl;

    /**
     * Replaces the camera screen with a new React Native root built from the same launch extras.
     * It works even when isFace is false, but the face panel is then hidden.
     */
    public void reStartCamera() {

        if (mReactRootView1 != null) {
            mReactRootView1.unmountReactApplication();
            mReactRootView1 = null;
        }

        frameLayout1.removeAllViews();
        Bundle launchBundle = new Bundle();
        launchBundle.putString("bussId", bussId);
        launchBundle.putString("classId", classId);
        launchBundle.putString("className", className);
        launchBundle.putString("classBeanJson", classBeanJson);
        launchBundle.putString("startTime", startTime);
        launchBundle.putString("endTime", endTime);
        launchBundle.putInt("buyPatternNum", buyPatternNum);
        launchBundle.putBoolean("isAlive",isAlive);
        mReactRootView1 = new ReactRootView(this);

        mReactRootView1.startReactApplication(mReactInstanceManager, "PlayClassVideoCamera", launchBundle);

        frameLayout1.addView(mReactRootView1);
    }

    public void showTop(){
        topView.setVisibility(View.VISIBLE);
}
    public void hideTop(){
        topView.setVisibility(View.GONE);
    }

    /**
     * Uses Universal Image Loader. On success the video view is hidden and the bitmap is shown in
     * ivLogo; failures and cancellations change nothing.
     */
    public void loadImage(String url) {
        ImageLoadingListener animateFirstListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                videoView.setVisibility(View.GONE);
                ivLogo.setVisibility(View.VISIBLE);
                ivLogo.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
        ImageLoader.getInstance().loadImage(url, DisplayImageOptions.createSimple(), animateFirstListener);
    }

    public String getVid() {
        return Vid;
    }

    /**
     * Records the video and resume position without starting playback, and cancels pending
     * progress posts first. v_pos is in seconds, and a non-numeric string makes Integer.valueOf
     * throw NumberFormatException. Resetting lastTimeDuration makes the next progress tick take a
     * new baseline.
     */
    public void setVid(String VIdStr, String v_pos) {
        OkHttpUtils.getInstance().cancelTag(VideoActivity.this);
        this.Vid = VIdStr;
        this.v_pos = Integer.valueOf(v_pos);
        this.lastTimeDuration = 0;
    }

    public void setVideoQAJson(String videoQAJsonStr) {
        videoQAJson = videoQAJsonStr;
    }


    /**
     * Only changes the resume position. It takes effect through the time listener on the next
     * play() and is also used as the swipe limit.
     */
    public void setVpos(String pos){
        this.v_pos = Integer.valueOf(pos);
    }

    /**
     * Loads the image with Glide and shows the logo view, leaving the video view as it is.
     */
    public void setImg(String imageUrl) {
        GlideUtils.loadImageView(this, imageUrl, ivLogo);
        ivLogo.setVisibility(View.VISIBLE);
    }

    public void setIma_play(boolean flag) {
        if (flag) {
            img_paly_rl.setVisibility(View.VISIBLE);
        } else {
            img_paly_rl.setVisibility(View.GONE);
        }


    }

    public void setplay_state(boolean flag) {
        play_state = flag;
    }

    /**
     * Same bookkeeping as setVid, then it plays at once. With no resume position it seeks to 1 ms
     * right away, and onPrepared repeats that on the first prepare.
     */
    public void goplay(String VIdStr, String pos) {
        OkHttpUtils.getInstance().cancelTag(VideoActivity.this);
        this.Vid = VIdStr;
        v_pos = Integer.valueOf(pos);
        lastTimeDuration = 0;
        svSuccess = false;
        play(Vid, PolyvBitRate.ziDong.getNum(), true, false);
        if (v_pos <= 0) {
            videoView.seekTo(1);
        }
    }

    /**
     * Also replaces bussId, which is the first field of every progress payload and the key of the
     * watch info.
     */
    public void setMyClassId(String myClassId) {
        Logger.e("设置setMyClassId");
        this.myClassId = myClassId;
        this.bussId = myClassId;
    }

    public void setmyClassCourseId(String myClassCourseId) {
        this.myClassCourseId = myClassCourseId;
    }


    private String myPostClassCourseVideoId = "";

    /**
     * This id is the one that onCompletion's final post reports.
     */
    public void setmyClassCourseVideoId(String myClassCourseVideoId) {
        this.myClassCourseVideoId = myClassCourseVideoId;
        Log.e("保存进度", "@setmyClassCourseVideoId false");
        svSuccess = false;
    }

    public void setdbNumber1(String dbNumber1) {
        this.dbNumber1 = dbNumber1;
    }

    public void setaccountId(String accountId) {
        this.accountId = accountId;
    }

    private int lastTimeDuration = 0;

    /**
     * The three values are sent as request headers on every progress post.
     */
    public void setTokenAndStudyId(String token, String trainAccountId, String learnToken) {
        this.token = token;
        this.trainAccountId = trainAccountId;
        this.learnToken = learnToken;
    }

    public void setTxtPlay(String str) {
        txt_play.setText(str);
    }

    /**
     * Posts progress only when watch time has grown by at least 10 since the last post. After a
     * reset, the first call only records the baseline. For example, with a baseline of 40, a
     * reading of 45 returns early, while 50 posts and moves the baseline to 50. The baseline is
     * updated before the videopaper check, so a gated call still uses up its slot.
     */
    public void saveVideoProgress(long videoProgressPos, String myPostClassCourseVideoId) {
        int videoProgress = videoView.getWatchTimeDuration();
        // A baseline of 0 is replaced by the current reading, so the next check compares against
        // that reading.
        if (lastTimeDuration == 0) {
            lastTimeDuration = videoProgress;
        }
        if (videoProgress - lastTimeDuration >= 10) {
            lastTimeDuration = videoProgress;
        } else {
            return;
        }
        if (!videopaper) {
            return;
        }
        Log.e("当前时间进度", "lastTimeDuration11:" + lastTimeDuration);
        String info = MD5Util.getWatchInfo(bussId, Vid, videoProgress);
        Log.e("url", "url:=====" + COUNT_TIMING);

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(bussId);
        stringBuffer.append("%&!");
        stringBuffer.append(myClassCourseId);
        stringBuffer.append("%&!");
        stringBuffer.append(myPostClassCourseVideoId);
        stringBuffer.append("%&!");
        stringBuffer.append(info);
        stringBuffer.append("%&!");
        stringBuffer.append(dbNumber1);
        stringBuffer.append("%&!");
        stringBuffer.append(accountId);
        stringBuffer.append("%&!");
        stringBuffer.append("1");
        String data = "";
        try {
            data = AESUtil.aesEncrypt(stringBuffer.toString(), "AES_KEY_16_BYTES");
        } catch (Exception e) {

        }
        // The payload is built and the id stored before the svId check, so a mismatch still
        // updates myPostClassCourseVideoId but posts nothing.
        this.myPostClassCourseVideoId = myPostClassCourseVideoId;
        Log.e("Vid666", Vid + "");
        if (!svId.equals(Vid) && !svId.equals("-1")) {
            Toast.makeText(getBaseContext(), "计时id不匹配,请重新播放视频", Toast.LENGTH_LONG).show();
            videoView.pause();
            return;
        }

        OkHttpUtils.getInstance();
        OkHttpUtils.post()
                .url(COUNT_TIMING)
                .tag(VideoActivity.this)
                .addHeader("apiToken", AESUtil.startEncrypt())
                .addParams("data", data)
                .addHeader("token", token)
                .addHeader("trainAccountId", trainAccountId)
                .addHeader("trainToken", learnToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("保存进度", "Exception：" + e);
                        // A network failure that was not a cancellation pauses playback and asks
                        // React Native for dialog "5". Cancellations made by cancelTag are
                        // ignored.
                        if (!call.isCanceled()) {
                            videoView.pause();
                            JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "5", "");

                            Log.e("接口报错", "接口报错？？1");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("保存进度", "保存进度：" + response);

                        if (gson == null) {
                            gson = new Gson();
                        }
                        PlayVideoProgress playVideoProgress = gson.fromJson(response, PlayVideoProgress.class);
                        Log.e("svSuccesssvSuccess", svSuccess + "");
                        saveCvInfo(playVideoProgress, response);
                    }
                });
    }


    /**
     * Maps a progress reply to an action. 402 or 403 pauses and shows dialog "3". For -1,
     * "not-allow-watch" shows dialog "4" without pausing, while any other -1 reply counts as a
     * soft failure. 200 is resolved by the nested codes, and any other code pauses and shows
     * dialog "5". Soft failures share count_error. For example, an INVALID_PARAM reply, then
     * another -1 reply, then INVALID_RESTART makes the third one pause and show dialog "0".
     */
    public void saveCvInfo(PlayVideoProgress playVideoProgress, String response) {
        try {
            if (playVideoProgress.getRespCode() != 402 && playVideoProgress.getRespCode() != 403) {

                if (playVideoProgress.getRespCode() == -1) {
                    if (playVideoProgress.getRespDesc().equals("not-allow-watch")) {
                        JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "4", "");

                    } else {
                        count_error++;
                        if (count_error >= 3) {
                            count_error = 0;
                            videoView.pause();
                            JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "1", "");

                        }

                    }
                } else {
                    Log.e("播放触发？？", "播放触发？？" + 1);

                    if (playVideoProgress.getRespCode() == 200) {
                        // This nested code is checked first, before the daily-limit text in the
                        // top-level description. The third soft failure shows dialog "5" with the
                        // server's description.
                        if ("INVALID_PARAM".equals(playVideoProgress.getAttribute().getData().getRespCode())) {//报错

                            count_error++;
                            if (count_error >= 3) {
                                count_error = 0;
                                videoView.pause();
                                JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "5", playVideoProgress.getAttribute().getData().getRespDesc());
                            }

                        } else if ("today class hour limit!".equals(playVideoProgress.getRespDesc())) {//今日超限
                            videoView.pause();
                            JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "2", "");
                        } else if (playVideoProgress.getAttribute().getData().getRespCode().equals("INVALID_RESTART")) {//报错

                            count_error++;
                            if (count_error >= 3) {
                                count_error = 0;
                                videoView.pause();
                                JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "0", "");
                            }

                        } else {
                            // Only SUCCESS clears the failure count. Every reply that reaches this
                            // branch is forwarded to React Native unchanged.
                            if (playVideoProgress.getAttribute().getData().getRespCode().equals("SUCCESS")) {
                                count_error = 0;
                            }

                            JsEventSender.getInstance().SaveVideoProgress(mReactInstanceManager.getCurrentReactContext(), response);
                        }

                    } else {
                        videoView.pause();
                        JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "5", "未知情况，请重新播放");

                    }
                }

            } else {
                videoView.pause();
                JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "3", "");
            }
        } catch (Exception e) {
            // A null parse result, for example from an empty response, or a missing attribute or
            // description ends here. Playback pauses and dialog "5" shows the exception message.
            Log.e("报错？？", e.getMessage());
            videoView.pause();
            JsEventSender.getInstance().showRNDialog(mReactInstanceManager.getCurrentReactContext(), "5", "解析错误，请重新播放:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_download:
                JsEventSender.getInstance().onDownloadClick(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), bussId);
                break;
            case R.id.img_paly_rl:
                JsEventSender.getInstance().onlinePlayClick(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext(), bussId);
                break;
        }
    }

    public void setPlay() {
        // Restarts the current Vid from scratch: pending posts are cancelled, the progress
        // baseline is reset and the overlay is hidden.
        OkHttpUtils.getInstance().cancelTag(VideoActivity.this);
        lastTimeDuration = 0;
        svSuccess = false;
        Log.e("保存进度", "@setmyClassCourseVideoId false");
        img_paly_rl.setVisibility(View.GONE);
        play(getVid(), PolyvBitRate.ziDong.getNum(), true, false);
    }

    public void setToken(String token) {
        // A null or empty token is stored as an empty string, so the header is never null.
        this.token = TextUtils.isEmpty(token) ? "" : token;


    }

    public void hideDownload() {
        // The flag stops onConfigurationChanged from showing the icon again on a return to
        // portrait.
        hideDownload = true;
        img_download.setVisibility(View.GONE);
    }

    public void setSvSuccess(boolean success) {
        svSuccess = success;
    }


    public void showDialog() {
        // Dialogs built this way cannot be dismissed by back or an outside tap; only the button
        // closes them.
        new AlertDialog.Builder(this, R.style.Theme_System_Alert)
                .setTitle("视频计时异常，请重新开始")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    public void showDialog_mul() {
        new AlertDialog.Builder(this, R.style.Theme_System_Alert)
                .setTitle("请勿同时在多个设备学习")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    public void showDialog_net() {
        new AlertDialog.Builder(this, R.style.Theme_System_Alert)
                .setTitle("网络连接不稳定，请更换或重连网络后重试")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    @Override
    @RequiresApi(api = 23)
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // The listener is kept until onRequestPermissionsResult's callback reports the result as
        // handled.
        this.mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    /**
     * Only stores a callback; onResume invokes it. The listener is notified then, and it is
     * dropped once it reports the result as handled.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // 只保存回调，在 onResume 中通知监听者
        mPermissionsCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (mPermissionListener != null
                        && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                    mPermissionListener = null;
                }
            }
        };
    }

    /**
     * Applies to swipes at once. The controller's seek bar picks it up on the next play().
     */
    public void setIsSeekbarNoEnabel(boolean isSeekbarNoEnabel) {
        this.isSeekbarNoEnabel = isSeekbarNoEnabel;
    }

    /**
     * Starts the completion screen with the given extras and leaves this activity running.
     */
    public void jumpToStudyComplte(String userName, String phoneNum, String classId, String cardNumber, String className, String from) {
        Intent intent = new Intent(this, StudyCompleteActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("classId", classId);
        intent.putExtra("cardNumber", cardNumber);
        intent.putExtra("className", className);
        intent.putExtra("from", from);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled and has no cancel button. Its only button starts face
     * confirmation in React Native and leaves the dialog open until closeFaceConfirmDialog is
     * called.
     */
    public void showFaceConfirmDialog() {
        Log.e("showFaceConfirmDialog", "666");
        dialog = new FaceConfirmDialog.Builder(this)
                .setTitle("提示")
                .setContent("学习时间段内未检测到人脸，请调整手机位置，并通过人脸校验后再继续学习")
                .setCancelable(false)
                .setShowCancel(false)
                .setUpdateText("开始人脸校验")
                .setUpdateListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JsEventSender.getInstance().startFaceConfirm(MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Must follow showFaceConfirmDialog, because dialog is null until the first one is created.
     */
    public void closeFaceConfirmDialog() {
        dialog.dismiss();
    }


    public void video_play() {
    }

    /**
     * Maps the "playMode" extra: 3 is landscape and 4 is portrait. getPlayMode returns null for
     * any other code, and initView treats null as portrait.
     */
    public enum PlayMode {
        landScape(3), portrait(4);

        private final int code;

        PlayMode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public static PlayMode getPlayMode(int code) {
            switch (code) {
                case 3:
                    return landScape;
                case 4:
                    return portrait;
                default:
                    return null;
            }
        }
    }


    /**
     * Drags the face panel vertically while a finger moves on linearPrompt. Coordinates come from
     * the touched view, but the panel that moves is faceContent.
     */
    class btnMove implements View.OnTouchListener {


        /**
         * Down-point coordinates. The MOVE offsets are measured from these, not from the previous
         * MOVE event.
         */
        private int startX1 = 0;
        private int startY1 = 0;
        int offsetX=0;
        int offsetY=0;
        int endX=0;
        int endY=0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int    x = (int) event.getX();
            int    y = (int) event.getY();
            Rect rect = new Rect();
            //获得APP窗口大小
            getWindowManager().getDefaultDisplay().getRectSize(rect);
            int left = rect.left;
            int top = rect.top;
            int right = rect.right;
            int bottom = rect.bottom;
            Log.e("getWindowManager","left = " + left + ",top = " + top +
                    ",right = " + right + ",bottom = " + bottom);
                        int height = faceContent.getMeasuredHeight();
            int width = faceContent.getMeasuredWidth();
            switch ( event.getAction() ) {
                //如果用户是按下触摸屏操作
                case MotionEvent.ACTION_DOWN:
                    //移动初始化的位置
                    startX1 =  x;
                    startY1 =  y;
                    offsetX=0;
                    offsetY=0;
                    break;

                //如果手指在移动
                case MotionEvent.ACTION_MOVE:
                    //移动中动态设置位置
                    offsetX = (int) event.getX() - startX1;
                    offsetY = (int) event.getY() - startY1;

                    Log.e("offsetX",offsetX+"");
                    Log.e("offsetY",offsetY+"");
                    Log.e("linearPrompt.getLeft()", linearPrompt.getLeft() + "");
                    Log.e("linearPrompt.getTop()", linearPrompt.getTop() + "");

                    int[] location_face = new int[2];
                    // 获取布局的坐标位位置
                    faceContent.getLocationOnScreen(location_face);
                    int   x_face = location_face[0];
                    int   y_face = location_face[1];

                    Log.i("System.out", "x_face:" + x_face + "y_face:" + y_face);
                    // The panel moves only if its new screen top stays above bottom minus its
                    // height and below top plus 10. For example, with bottom 2000, height 300 and
                    // top 1600, an offset of +150 gives 1750, which is not below 1700, so the
                    // panel stays.
                    if(y_face+offsetY<bottom-height){
                        if((y_face+offsetY)> top+10 ){
                            faceContent.offsetTopAndBottom(offsetY);
                        }

                    }


                    // The panel's current left and top are written into its layout params so the
                    // next layout pass keeps the dragged position.
                    RelativeLayout.LayoutParams faceContentParams;
                    faceContentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    faceContentParams.setMargins(faceContent.getLeft(),faceContent.getTop() ,0,0);
                    faceContent.setLayoutParams(faceContentParams);
                    break;

                //手指抬起
                case MotionEvent.ACTION_UP:
                    // endX and endY change only on ACTION_UP, so DOWN and MOVE return a value
                    // based on the previous gesture's displacement.
                    endX=(int)  event.getX()-startX1;
                    endY=(int)  event.getY()-startY1;
                    break;
            }
            // 位移过小时不消费事件，按点击处理
            if((Math.abs(endX) < 3) &&(Math.abs(endY) < 3)){
                return   false;
            }else {
                //否则执行拖拽
                return   true;
            }

        }

    }
}
