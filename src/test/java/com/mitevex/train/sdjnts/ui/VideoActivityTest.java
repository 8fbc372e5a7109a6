/*
 * Each test registers media durations with the shadow media player and calls open() with JSON
 * extras. It then drives VideoActivity through VideoActivityModule calls and synthetic touches,
 * advancing the main looper with idle(seconds) so that timers, player callbacks and countdowns
 * run. Events the React context sends are kept twice: in order in events, and as the latest
 * payload per name in eventData. The server's dispatcher answers /timing with success, serves
 * questionFiles bodies once questionsHeld opens, and returns 404 for anything else. startServer
 * puts the server's root URL in the "polyv.video.host" property before any screen opens, and
 * stopServer clears it.
 */
package com.mitevex.train.sdjnts.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.mitevex.train.sdjnts.MainActivity;
import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.js.ActivityStarterModule;
import com.mitevex.train.sdjnts.js.VideoActivityModule;
import com.mitevex.train.sdjnts.myversion.FaceConfirmDialog;
import com.mitevex.train.sdjnts.uitl.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * VideoActivity opened by the script side's ActivityStarter, then driven through the VideoActivity module
 * and through touches, as a person and the script would. A local server is the timing server and the video
 * host's question files (the media itself is the shadow media player's).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Every event name in arrival order, so count() can tell how often one was sent.
     */
    private final List<String> events = new ArrayList<>();
    private final Map<String, Object> eventData = new HashMap<>();
    private final MockWebServer server = new MockWebServer();
    /** Question files the video host serves, by path; any other file is missing. */
    private final Map<String, String> questionFiles = new HashMap<>();
    /** The host holds its answer to a question file until the test lets it go (answerQuestions). */
    private final CountDownLatch questionsHeld = new CountDownLatch(1);
    /**
     * Kept so tests can push configuration changes and step the same activity through its
     * lifecycle.
     */
    private ActivityController<VideoActivity> controller;
    private VideoActivity act;
    private VideoActivityModule vm;
    private PolyvVideoView video;

    @Before
    public void startServer() {
        // Runs on the server's threads. A question reply waits on questionsHeld for up to 5
        // seconds and is sent either way, since the await result is ignored.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getPath().equals("/timing")) {
                    return new MockResponse().setBody("{\"respCode\":200,\"attribute\":{\"data\":{\"respCode\":\"SUCCESS\"}}}");
                }
                String file = questionFiles.get(request.getPath());
                if (file == null) {
                    return new MockResponse().setResponseCode(404);
                }
                questionsHeld.await(5, TimeUnit.SECONDS);
                return new MockResponse().setBody(file);
            }
        });
        // The root URL with its trailing slash removed, so that host + "/" + vid never doubles the
        // slash.
        System.setProperty("polyv.video.host", server.url("/").toString().replaceAll("/$", ""));
    }

    private void open(String extras) {
        // substring(1) drops the opening brace, so COUNT_TIMING becomes the first field:
        // {"name":"X"} turns into {"COUNT_TIMING":"<server>/timing","name":"X"}. Callers pass an
        // object with at least one field, since {} would leave a dangling comma.
        extras = "{\"COUNT_TIMING\":\"" + server.url("/timing") + "\"," + extras.substring(1);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // MainActivity is launched with the app's launch intent, so the React context exists
        // before the starter module is taken from it.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ReactContext ctx = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // Registered before startVideoActivity, so events sent while the video screen opens are
        // recorded too.
        ctx.addJSEventListener((name, data) -> {
            events.add(name);
            eventData.put(name, data);
        });
        ctx.getNativeModule(ActivityStarterModule.class).startVideoActivity(extras);
        Intent intent;
        // Skips any other start, such as the splash screen, until the VideoActivity intent turns
        // up; if none was started, the null intent fails the test.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(VideoActivity.class.getName()));
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        act = controller.get();
        vm = ctx.getNativeModule(VideoActivityModule.class);
        video = act.findViewById(R.id.polyv_video_view);
        // Runs whatever is due now, such as the first player callbacks, without moving the clock.
        idle(0);
    }

    @After
    public void stopServer() throws IOException {
        // Opening the latch first releases any dispatcher thread still holding a question reply,
        // so shutdown need not wait out its 5 seconds.
        questionsHeld.countDown();
        server.shutdown();
        System.clearProperty("polyv.video.host");
    }

    /**
     * Registers a fake source of ms milliseconds at <video host>/<vid>.mp4 for the shadow player;
     * tests call this before any open() or goplay for that vid.
     */
    private static void media(String vid, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PolyvSDKClient.getInstance().getVideoHost() + "/" + vid + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /**
     * Moves the main looper's clock forward by the given seconds and runs every task due within
     * that span; idle(0) runs only what is due now.
     */
    private static void idle(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * Lets the host answer the question files, and waits until the answer, read off the main thread, is
     * handed to the main looper (the player's own work due now is done first).
     */
    private void answerQuestions() throws InterruptedException {
        idle(0);
        questionsHeld.countDown();
        // Sleeps in 10 ms steps, at most 500 of them (5 seconds), while the main looper has
        // nothing queued, and stops as soon as the server's answer posts something.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
    }

    private int count(String event) {
        return Collections.frequency(events, event);
    }

    private <T extends View> T view(int id) {
        return act.findViewById(id);
    }

    /** A finger down at (x, y), steps moves of (dx, dy) each, then up. */
    private static void drag(View v, float x, float y, float dx, float dy, int steps) {
        // Events are 10 ms apart and moves add up: from (x, y) with dy 30 and 2 steps, the finger
        // goes to y+30, then y+60, and lifts at y+60. With 0 steps it is a tap at (x, y).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= steps; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x + dx * k, y + dy * k, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * steps + 10, MotionEvent.ACTION_UP, x + dx * steps, y + dy * steps, 0));
        idle(0);
    }

    /**
     * Depth-first with the parent before its children, so matches come in layout order and v
     * itself can match; out is filled and returned.
     */
    private static <T extends View> List<T> find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
        return out;
    }

    @Test
    public void opensWithCoursePanelAndCameraAndPlaysAtOnceThenScriptDrivesThePlayer() {
        // v1 and v2 get different durations, so getDuration shows which video is loaded.
        media("v1", 60000);
        media("v2", 90000);
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\",\"classId\":\"c1\",\"isFace\":true,\"type\":true,\"vid\":\"v1\"}");
        // The course panel runs the module named in the extras with bussId as a property; the
        // camera panel runs the same name with Camera appended.
        ReactRootView course = (ReactRootView) ((FrameLayout) view(R.id.fl_rn_content)).getChildAt(0);
        assertEquals("PlayClassVideo", course.getJSModuleName());
        assertEquals("b1", course.getAppProperties().getString("bussId"));
        assertEquals("PlayClassVideoCamera", ((ReactRootView) ((FrameLayout) view(R.id.rn_content)).getChildAt(0)).getJSModuleName());
        assertTrue(shadowOf(act).getLastRequestedPermission().requestedPermissions.length > 0);
        // With type true and a vid in the extras, the camera permission is requested and playback
        // starts as soon as the screen opens.
        assertTrue(video.isPlaying());

        vm.setPause();
        assertFalse(video.isPlaying());
        vm.setStart();
        assertTrue(video.isPlaying());
        // setVid followed by setPlay switches to v2 (90000 ms); play alone switches back to v1
        // (60000 ms).
        vm.setVid("v2", "0");
        vm.setPlay();
        idle(1);
        assertEquals(90000, video.getDuration());
        assertTrue(video.isPlaying());
        vm.play("v1");
        idle(1);
        assertEquals(60000, video.getDuration());
    }

    @Test
    public void controlsRotationAndButtonsReachTheScript() {
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\"}");
        // Even a cover path that does not exist makes the logo view visible.
        vm.setImg("file:///nonexistent/cover.png");
        assertEquals(View.VISIBLE, view(R.id.logo).getVisibility());
        vm.setIma_play(true);
        assertEquals(View.VISIBLE, view(R.id.img_paly_rl).getVisibility());
        vm.setTxtPlay("继续学习");
        assertEquals("继续学习", ((TextView) view(R.id.txt_play)).getText().toString());
        vm.showToast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // Both buttons send their event with bussId under the key myClassId.
        view(R.id.img_paly_rl).performClick();
        assertEquals("b1", ((ReadableMap) eventData.get("onlinePlayClick")).getString("myClassId"));
        view(R.id.img_download).performClick();
        assertEquals("b1", ((ReadableMap) eventData.get("downloadClick")).getString("myClassId"));

        // Direction 1 requests landscape; the test then applies the landscape configuration itself
        // through the controller.
        vm.changeMediaDirection(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, act.getRequestedOrientation());
        Configuration land = new Configuration(act.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        // In landscape, the back arrow and the course panel are hidden.
        assertEquals(View.GONE, view(R.id.img_back).getVisibility());
        assertEquals(View.GONE, ((FrameLayout) view(R.id.fl_rn_content)).getChildAt(0).getVisibility());
        // Back in landscape only returns to portrait; the screen stays open.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        assertFalse(act.isFinishing());
        // hideDownload keeps the download button hidden after the return to portrait, where the
        // back arrow shows again.
        vm.hideDownload();
        Configuration port = new Configuration(land);
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);
        assertEquals(View.VISIBLE, view(R.id.img_back).getVisibility());
        assertEquals(View.GONE, view(R.id.img_download).getVisibility());
        vm.goBack();
        assertTrue(act.isFinishing());
    }

    @Test
    public void gesturesSetVolumeAndBrightnessAndSeekWithinTheLearnedPart() {
        media("g", 60000);
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\"}");
        // Turns on the rule that seeking may not pass the learned position.
        vm.setIsSeekbarNoEnabel(true);
        vm.goplay("g", "0");
        idle(2);
        // Touches start at three quarters of the width (right half) or one quarter (left half), at
        // mid height.
        float right = video.getWidth() * 0.75f, left = video.getWidth() * 0.25f, mid = video.getHeight() / 2f;

        // Dragging down 60 px on the right half sets the volume to 70 and shows the volume view.
        drag(video, right, mid, 0, 30, 2);
        assertEquals(70, video.getVolume());
        assertEquals(View.VISIBLE, view(R.id.polyv_player_volume_view).getVisibility());
        int brightness = video.getBrightness(act);
        // Dragging up 60 px on the left half raises brightness by 15 from wherever it stood; the
        // brightness view hides one second later.
        drag(video, left, mid, 0, -30, 2);
        assertEquals(brightness + 15, video.getBrightness(act));
        assertEquals(View.VISIBLE, view(R.id.polyv_player_light_view).getVisibility());
        idle(1);
        assertEquals(View.GONE, view(R.id.polyv_player_light_view).getVisibility());

        // setVpos("15") sets the learned position to 15 s. A 60 px forward drag would pass it, so
        // the position is held at 15000 ms, the progress view is gone and the can't-drag tip
        // shows.
        vm.setVpos("15");
        drag(video, left, mid, 30, 0, 2);
        assertEquals(15000, video.getCurrentPosition());
        assertEquals(View.GONE, view(R.id.polyv_player_progress_view).getVisibility());
        assertEquals("未学习部分不能拖动", ShadowToast.getTextOfLatestToast());
        // A 30 px backward drag from 15000 ms lands at 5000 ms, 10 seconds earlier.
        drag(video, right, mid, -30, 0, 1);
        assertEquals(5000, video.getCurrentPosition());
    }

    @Test
    public void playPauseAndEndOfVideoReachTheScript() {
        media("e", 5500);
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\"}");
        vm.goplay("e", "0");
        idle(1);
        // Starting a video sends onClickPlay, whose watchInfo equals MD5Util.getWatchInfo(bussId,
        // vid, 0).
        assertEquals(MD5Util.getWatchInfo("b1", "e", 0), ((ReadableMap) eventData.get("onClickPlay")).getString("watchInfo"));
        vm.setPause();
        // A pause from the script sends sendClickStopVideoEvent exactly once.
        assertEquals(1, count("sendClickStopVideoEvent"));
        vm.setStart();
        // Ten seconds is enough for the 5.5-second video to end, and its end sends goNextVideo
        // once.
        idle(10);
        assertTrue(video.isCompletedState());
        assertEquals(1, count("goNextVideo"));
    }

    @Test
    public void faceCapturePromptCountsDownAndDialogsReachTheScript() {
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\",\"isFace\":true}");
        TextView prompt = view(R.id.text_prompt), time = view(R.id.text_prompt_time);
        // Mode 1 with 2 seconds: after one second, the pre-capture prompt shows 2s. startIdentify
        // is sent once the countdown runs out, and three seconds later the time reads 0s with no
        // second startIdentify.
        vm.timesCountdown(1, 2);
        idle(1);
        assertEquals("即将开始抓拍", prompt.getText().toString());
        assertEquals("2s", time.getText().toString());
        assertEquals(0, count("startIdentify"));
        idle(2);
        assertEquals("抓拍中", prompt.getText().toString());
        assertEquals(1, count("startIdentify"));
        idle(3);
        assertEquals("0s", time.getText().toString());
        assertEquals(1, count("startIdentify"));

        // promptClose(true) shows a dialog; promptClose(false) closes it within two seconds.
        vm.promptClose(true);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        vm.promptClose(false);
        idle(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        vm.showFaceConfirmDialog();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof FaceConfirmDialog && confirm.isShowing());
        // The confirm dialog's btn_update sends startFaceConfirm; closeFaceConfirmDialog then
        // hides a dialog shown again.
        confirm.findViewById(R.id.btn_update).performClick();
        assertEquals(1, count("startFaceConfirm"));
        vm.showFaceConfirmDialog();
        vm.closeFaceConfirmDialog();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        View face = view(R.id.face_ontent);
        int top = face.getTop();
        // Dragging the prompt bar up 50 px moves the face area's top margin to its old top minus
        // 50.
        drag(view(R.id.linear_prompt), 10, 10, 0, -50, 1);
        assertEquals(top - 50, ((RelativeLayout.LayoutParams) face.getLayoutParams()).topMargin);

        FrameLayout camera = view(R.id.rn_content);
        View before = camera.getChildAt(0);
        // reStartCamera replaces the camera panel's only child with a new one.
        vm.reStartCamera();
        assertEquals(1, camera.getChildCount());
        assertNotSame(before, camera.getChildAt(0));

        // jumpToStudyComplte starts StudyCompleteActivity; its fourth argument arrives as
        // cardNumber.
        vm.jumpToStudyComplte("u", "p", "c1", "card", "cn", "Video");
        Intent done = shadowOf(act).getNextStartedActivity();
        assertEquals(StudyCompleteActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("card", done.getStringExtra("cardNumber"));
    }

    @Test
    public void scriptCallsWhileAnotherScreenIsInFrontLeaveTheVideoScreenAlone() {
        open("{\"name\":\"PlayClassVideo\"}");
        // Once a LoginActivity is in front, none of these script calls may finish or change the
        // video screen.
        Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("moduleName", "LoginPage")).setup();
        vm.changeMediaDirection(1);
        vm.setStart();
        vm.jumpToStudyComplte("u", "p", "c1", "card", "cn", "Video");
        vm.showFaceConfirmDialog();
        vm.closeFaceConfirmDialog();
        vm.goBack();
        vm.reStartCamera();
        idle(0);
        assertFalse(act.isFinishing());
    }

    @Test
    public void permissionResultReachesTheListenerOnResumeAndTheTickerEndsWithTheScreen() {
        open("{\"name\":\"PlayClassVideo\"}");
        List<Integer> results = new ArrayList<>();
        String[] camera = {Manifest.permission.CAMERA};
        // The listener passed with the request gets the result only when the screen resumes, so
        // code 7 is seen exactly once after the pause and resume.
        act.requestPermissions(camera, 7, (code, permissions, grants) -> results.add(code));
        act.onRequestPermissionsResult(7, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();
        assertEquals(Collections.singletonList(7), results);
        // After destroy, the ticker runnable must have no pending run left on mHandler.
        controller.pause().stop().destroy();
        assertFalse(act.mHandler.hasCallbacks(act.mRunnable));
    }

    @Test
    public void questionPausesTheVideoAndOnlyARightAnswerGoesOn() throws InterruptedException {
        media("q", 60000);
        // The file sits at <vid>.questions.json with showTime 2, and the test idles 3 seconds
        // before expecting the question; rightAnswer 1 marks "2" as the only right choice.
        questionFiles.put("/q.questions.json", "[{\"question\":\"1+1=?\",\"showTime\":2,\"choicesList2\":["
                + "{\"answer\":\"2\",\"rightAnswer\":1},{\"answer\":\"3\",\"rightAnswer\":0},"
                + "{\"answer\":\"4\",\"rightAnswer\":0},{\"answer\":\"5\",\"rightAnswer\":0}]}]");
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\",\"type\":true,\"vid\":\"q\"}");
        // Questions are switched on before the file is released; answerQuestions then hands the
        // reply to the main looper.
        vm.setOpenQuestion(true);
        answerQuestions();
        idle(3);
        View answer = view(R.id.polyv_player_question_view);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertFalse(video.isPlaying());
        // Choices come in file order, so index 1 is the wrong answer "3".
        List<CheckBox> choices = find(answer, CheckBox.class, new ArrayList<>());
        assertEquals("3", choices.get(1).getText().toString());
        choices.get(1).setChecked(true);
        // CheckBox is itself a Button, so the submit button is the first Button that is not a
        // CheckBox.
        View submit = find(answer, Button.class, new ArrayList<>()).stream().filter(b -> !(b instanceof CheckBox)).findFirst().get();
        assertTrue(submit.getHeight() >= submit.getMinimumHeight());
        // A wrong choice keeps the question shown with the retry text; the right one hides it and
        // resumes playback.
        submit.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(find(answer, TextView.class, new ArrayList<>()).stream()
                .anyMatch(t -> t.isShown() && t.getText().toString().equals("回答错误，请重新选择")));
        choices.get(1).setChecked(false);
        choices.get(0).setChecked(true);
        submit.performClick();
        assertEquals(View.GONE, answer.getVisibility());
        assertTrue(video.isPlaying());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void resumeSeekHappensOnlyWhenThePositionLiesInsideTheVideo() {
        media("r", 60000);
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\"}");
        // A resume point of 30 s lies inside the 60-second video and is sought to. 90 s lies past
        // its end, so playback starts from the beginning (under 5000 ms after 3 seconds).
        vm.goplay("r", "30");
        idle(3);
        assertTrue(video.getCurrentPosition() >= 30000);
        vm.goplay("r", "90");
        idle(3);
        assertTrue(video.getCurrentPosition() < 5000);
    }

    @Test
    public void seekBarDraggedPastTheLearnedPositionIsPulledBackToItWithATip() {
        media("s", 60000);
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\"}");
        vm.setIsSeekbarNoEnabel(true);
        vm.goplay("s", "40");
        idle(3);
        SeekBar bar = view(R.id.polyv_sb_play);
        // A tap at the bar's right end asks for a point past the learned 40 s. The tip shows, and
        // the position stays between 40 and 45 s: the learned point plus the 3 seconds played.
        drag(bar, bar.getWidth() - 1, bar.getHeight() / 2f, 0, 0, 0);
        assertEquals("未学习部分不能拖动", ShadowToast.getTextOfLatestToast());
        int learned = video.getCurrentPosition();
        assertTrue(learned >= 40000 && learned < 45000);
    }

    @Test
    public void trialEndPausesAndKeepsThePlayerPausedUntilCleared() {
        media("t", 300000);
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\"}");
        // setplay_state(true) turns on the trial limit. From 175 s the video plays, and 5 seconds
        // later it has passed 180 s and is paused; setStart cannot resume it until the flag is
        // cleared.
        vm.setplay_state(true);
        vm.goplay("t", "175");
        idle(3);
        assertTrue(video.isPlaying());
        idle(5);
        assertFalse(video.isPlaying());
        vm.setStart();
        idle(1);
        assertFalse(video.isPlaying());
        vm.setplay_state(false);
        idle(1);
        vm.setStart();
        idle(2);
        assertTrue(video.isPlaying());
    }

    @Test
    public void aTrialEndOnOneVideoLeavesTheNextVideoItsOwnFirstThreeMinutes() {
        media("t", 300000);
        media("t2", 300000);
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\"}");
        vm.setplay_state(true);
        // The first video stops at its limit. The second, started at 0, still plays at about 178 s
        // (3 + 175) and is paused by about 182 s, between 180 and 183 s, so its own three minutes
        // were not cut short.
        vm.goplay("t", "178");
        idle(6);
        assertFalse(video.isPlaying());
        vm.goplay("t2", "0");
        idle(3);
        assertTrue(video.isPlaying());
        idle(175);
        assertTrue(video.isPlaying());
        idle(4);
        assertFalse(video.isPlaying());
        assertTrue(video.getCurrentPosition() > 180000 && video.getCurrentPosition() < 183000);
    }

    @Test
    public void goNextVideoIsSentOncePerPreparedVideo() {
        // A 3.5-second video that starts by itself ends within 8 seconds and sends goNextVideo
        // once; setPlay prepares it again and brings exactly one more.
        media("n", 3500);
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\",\"type\":true,\"vid\":\"n\"}");
        idle(8);
        assertEquals(1, count("goNextVideo"));
        vm.setPlay();
        idle(8);
        assertEquals(2, count("goNextVideo"));
    }

    @Test
    public void countdownModes() {
        open("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\",\"isFace\":true,\"isAlive\":true}");
        TextView prompt = view(R.id.text_prompt);
        // With isAlive set, mode 1 asks for a blink; startIdentify arrives between the first and
        // second second and is not sent again.
        vm.timesCountdown(1, 4);
        idle(1);
        assertEquals("请眨一眨眼", prompt.getText().toString());
        assertEquals(0, count("startIdentify"));
        idle(1);
        assertEquals(1, count("startIdentify"));
        idle(4);
        assertEquals(1, count("startIdentify"));
        // With capture numbers 2 and 1 set, mode 2 shows a completed-captures text reading 3,
        // shows the prompt image and hides the timer. Mode 3 shows a retake text numbered by its
        // second argument.
        vm.setCaptureNumber(0, 2);
        vm.setCaptureNumber(1, 1);
        vm.timesCountdown(2, 0);
        assertEquals("已完成3次抓拍", prompt.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.img_prompt).getVisibility());
        assertEquals(View.GONE, view(R.id.text_prompt_time).getVisibility());
        vm.timesCountdown(3, 2);
        assertEquals("第2次重新抓拍", prompt.getText().toString());
    }
}
