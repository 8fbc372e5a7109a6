/*
 * Runs VideoActivity under Robolectric with a MockWebServer as the timing endpoint, then checks
 * what the activity posts while a video plays and how it reacts to each answer. Setup launches
 * MainActivity, attaches a listener to the React context that records each event sent to the
 * script side, opens the video screen through the starter module with the server's URL, and fills
 * in the video module's ids and tokens. Tests move the main looper's clock forward with play,
 * which also waits for OkHttp's dispatcher to finish so that answers are delivered before any
 * assertion runs. report and dialogAfter build on play to move forward one posted report at a
 * time.
 */
package com.mitevex.train.sdjnts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.mitevex.train.sdjnts.MainActivity;
import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.js.ActivityStarterModule;
import com.mitevex.train.sdjnts.js.VideoActivityModule;
import com.mitevex.train.sdjnts.uitl.AESUtil;
import com.mitevex.train.sdjnts.uitl.MD5Util;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Watch progress reported to the timing server (COUNT_TIMING, served here) while VideoActivity plays. */
@RunWith(RobolectricTestRunner.class)
public class VideoProgressReportTest {
    /**
     * Used as the accepted answer: outer respCode 200 and inner respCode SUCCESS. The first test
     * checks that this text comes back unchanged in the video_progress_json event.
     */
    private static final String SUCCESS = "{\"respCode\":200,\"attribute\":{\"data\":{\"respCode\":\"SUCCESS\"}}}";
    private final MockWebServer server = new MockWebServer();
    /**
     * Keeps every event name in arrival order, repeats included, so the number of playTime ticks
     * can be counted with Collections.frequency.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Keeps only the latest payload for each event name, because each new event overwrites the
     * earlier one.
     */
    private final Map<String, ReadableMap> eventData = new HashMap<>();
    private ActivityController<VideoActivity> controller;
    private VideoActivityModule vm;
    private PolyvVideoView video;
    /**
     * Taken inside the listener at each playTime event, so the expected digest and position come
     * from the same moment the activity reported them.
     */
    private int watchedAtTick, positionAtTick;

    @Before
    public void open() throws Exception {
        server.start();
        // Registers two media sources with the shadow player under the URLs built from the SDK's
        // video host: p lasts 600000 ms, which is ten minutes, and e lasts 8000 ms. This gives the
        // player a duration for each source.
        for (String[] m : new String[][]{{"p", "600000"}, {"e", "8000"}}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PolyvSDKClient.getInstance().getVideoHost() + "/" + m[0] + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(m[1]), 0));
        }
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Activity main = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        ReactContext ctx = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // The sampling must happen here, at the instant of the tick, because later play would move
        // the watch time and the position on.
        ctx.addJSEventListener((name, data) -> {
            events.add(name);
            eventData.put(name, (ReadableMap) data);
            if (name.equals("playTime")) {
                watchedAtTick = video.getWatchTimeDuration();
                positionAtTick = video.getCurrentPosition();
            }
        });
        // COUNT_TIMING sends the activity's reports to the mock server's /timing path.
        ctx.getNativeModule(ActivityStarterModule.class).startVideoActivity("{\"name\":\"PlayClassVideo\",\"bussId\":\"b0\",\"COUNT_TIMING\":\""
                + server.url("/timing") + "\"}");
        Intent intent;
        // MainActivity may start other activities first, so intents are skipped until the one for
        // VideoActivity.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(VideoActivity.class.getName()));
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        video = controller.get().findViewById(R.id.polyv_video_view);
        vm = ctx.getNativeModule(VideoActivityModule.class);
        // These values come back in each report. c1, co1 and cv1 are the first three fields, db1
        // and acc1 are the fifth and sixth, and tk, ta and lt are sent as the token headers.
        vm.setMyClassId("c1");
        vm.setmyClassCourseId("co1");
        vm.setmyClassCourseVideoId("cv1");
        vm.setdbNumber1("db1");
        vm.setaccountId("acc1");
        vm.setTokenAndStudyId("tk", "ta", "lt");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** Lets seconds of play pass, then waits for the calls they made and delivers their answers. */
    private static void play(long seconds) throws InterruptedException {
        // Moves the main looper's clock by the given number of seconds and runs the timers due in
        // that time. Calls started then run on OkHttp's own threads, so the loop polls until none
        // are running, and the final idle runs the callbacks they posted back to the main thread.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        while (d.runningCallsCount() > 0) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays on until the next report is posted, answered with the given response. */
    private RecordedRequest report(MockResponse answer) throws Exception {
        // The answer is queued first so that the next post receives it. The loop stops as soon as
        // the count rises and allows at most 15 one-second steps, which is enough for one report
        // at a ten-second interval; the assertion then requires exactly one new post.
        server.enqueue(answer);
        int before = server.getRequestCount();
        for (int i = 0; i < 15 && server.getRequestCount() == before; i++) {
            play(1);
        }
        assertEquals(before + 1, server.getRequestCount());
        // takeRequest returns the oldest request not yet taken, which is this post when every
        // earlier post was taken the same way.
        return server.takeRequest();
    }

    private String dialogAfter(String body) throws Exception {
        // The old payload is cleared so that a dialog from an earlier answer is not read as a
        // reaction to this one. The method returns null when this answer caused no dialog.
        eventData.remove("showRNDialog");
        report(new MockResponse().setBody(body));
        return eventData.containsKey("showRNDialog") ? eventData.get("showRNDialog").getString("type") : null;
    }

    private static String[] fields(RecordedRequest r) throws Exception {
        // The body is a single form field, data=...; its value is URL-decoded, AES-decrypted with
        // the test key and split on the %&! separator into the report's fields.
        String data = URLDecoder.decode(r.getBody().readUtf8().substring("data=".length()), "UTF-8");
        return AESUtil.aesDecrypt(data, "AES_KEY_16_BYTES").split("%&!");
    }

    @Test
    public void playingReportsEveryTenWatchedSecondsWithTheEncryptedFieldsAndNothingWhilePaused() throws Exception {
        vm.goplay("p", "0");
        RecordedRequest r = report(new MockResponse().setBody(SUCCESS));
        assertEquals("POST", r.getMethod());
        assertEquals("/timing", r.getPath());
        assertEquals("tk", r.getHeader("token"));
        assertEquals("ta", r.getHeader("trainAccountId"));
        assertEquals("lt", r.getHeader("trainToken"));
        assertTrue(AESUtil.aesDecrypt(r.getHeader("apiToken")).contains("platform=android"));
        // Expected field order: class, course and course-video ids, then the MD5Util digest of
        // class id, vid and the watch time sampled at the tick, then db number, account id and
        // "1".
        assertArrayEquals(new String[]{"c1", "co1", "cv1", MD5Util.getWatchInfo("c1", "p", watchedAtTick),
                "db1", "acc1", "1"}, fields(r));
        assertEquals(SUCCESS, eventData.get("video_progress_json").getString("video_progress_json"));
        assertEquals(positionAtTick, eventData.get("playTime").getInt("time"));

        // After the pause, thirty more seconds must bring no new ticks and no new posts, so the
        // server count stays at the first report's single request.
        controller.pause();
        int ticks = Collections.frequency(events, "playTime");
        play(30);
        assertEquals(ticks, Collections.frequency(events, "playTime"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void nineWatchedSecondsSendNothingTenSendOne() throws Exception {
        vm.goplay("p", "0");
        report(new MockResponse().setBody(SUCCESS));
        // The first report sets the baseline. After it, 9 seconds leave the count at 1 and the
        // tenth second adds the second post, so the interval is exactly ten watched seconds.
        server.enqueue(new MockResponse().setBody(SUCCESS));
        play(9);
        assertEquals(1, server.getRequestCount());
        play(1);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void answersPauseOrWarnTheScript() throws Exception {
        vm.goplay("p", "0");
        // Answers map to dialog types: 402 gives "3" and stops play, -1 with not-allow-watch gives
        // "4" and play goes on, a 200 with the hour-limit text gives "2" and stops play. setStart
        // resumes play before the next step so that each reaction starts from a playing state.
        assertEquals("3", dialogAfter("{\"respCode\":402}"));
        assertFalse(video.isPlaying());
        vm.setStart();
        assertEquals("4", dialogAfter("{\"respCode\":-1,\"respDesc\":\"not-allow-watch\"}"));
        assertTrue(video.isPlaying());
        assertEquals("2", dialogAfter("{\"respCode\":200,\"respDesc\":\"today class hour limit!\",\"attribute\":{\"data\":{}}}"));
        assertFalse(video.isPlaying());
        vm.setStart();
        // 500 and an empty body both give "5", each with its own message; the empty body's message
        // also carries the parse error.
        assertEquals("5", dialogAfter("{\"respCode\":500}"));
        assertEquals("未知情况，请重新播放", eventData.get("showRNDialog").getString("message"));
        vm.setStart();
        assertEquals("5", dialogAfter(""));
        assertTrue(eventData.get("showRNDialog").getString("message").startsWith("解析错误，请重新播放:"));
        assertFalse(video.isPlaying());
        vm.setStart();
        eventData.remove("showRNDialog");
        // DISCONNECT_AT_START makes the call fail at the network level, so the failure path is
        // tested rather than a parsed response.
        report(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertEquals("5", eventData.get("showRNDialog").getString("type"));
        assertFalse(video.isPlaying());
    }

    @Test
    public void softErrorsCountTogetherUntilSuccessAndTheThirdInARowPausesWithItsDialog() throws Exception {
        String minus1 = "{\"respCode\":-1,\"respDesc\":\"busy\"}";
        String param = "{\"respCode\":200,\"attribute\":{\"data\":{\"respCode\":\"INVALID_PARAM\",\"respDesc\":\"bad\"}}}";
        String restart = "{\"respCode\":200,\"attribute\":{\"data\":{\"respCode\":\"INVALID_RESTART\"}}}";
        vm.goplay("p", "0");
        // minus1 and param make two soft errors, and SUCCESS resets the count. minus1 and restart
        // make two more, so the next minus1 is the third in a row: it gives dialog "1" and pauses.
        // In the later runs the third error sets the dialog: INVALID_PARAM gives "5" with its
        // respDesc, and INVALID_RESTART gives "0".
        for (String body : new String[]{minus1, param, SUCCESS, minus1, restart}) {
            assertEquals(null, dialogAfter(body));
            assertTrue(video.isPlaying());
        }
        assertEquals("1", dialogAfter(minus1));
        assertFalse(video.isPlaying());
        vm.setStart();
        dialogAfter(restart);
        dialogAfter(restart);
        assertEquals("5", dialogAfter(param));
        assertEquals("bad", eventData.get("showRNDialog").getString("message"));
        vm.setStart();
        dialogAfter(param);
        dialogAfter(param);
        assertEquals("0", dialogAfter(restart));
        assertFalse(video.isPlaying());
    }

    @Test
    public void aReportCancelledByANewPlayNeitherPausesNorWarns() throws Exception {
        // NO_RESPONSE leaves the first report hanging, so it is still running when the second
        // goplay starts.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        vm.goplay("p", "0");
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // The clock is moved directly, without play, because play would wait forever on the hung
        // call.
        for (int i = 0; i < 15 && d.runningCallsCount() == 0; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(1, d.runningCallsCount());
        vm.goplay("p", "0");
        // The cancelled call must not be handled as a failed report, so no dialog appears and
        // playback continues.
        play(1);
        assertFalse(events.contains("showRNDialog"));
        assertTrue(video.isPlaying());
    }

    @Test
    public void aTimingIdOtherThanThePlayingVidPausesAndPostsNothing() throws Exception {
        // The timing id set here differs from the vid "p". Within 15 seconds the activity shows
        // the mismatch toast, pauses and posts nothing.
        vm.setSvId("other");
        vm.goplay("p", "0");
        play(15);
        assertEquals("计时id不匹配,请重新播放视频", ShadowToast.getTextOfLatestToast());
        assertFalse(video.isPlaying());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void theEndOfTheVideoReportsTheWholeWatchedTime() throws Exception {
        // e lasts 8 seconds, less than the ten-second interval, so the only post comes from
        // completion and carries the whole watch time, read after completion.
        vm.goplay("e", "0");
        RecordedRequest r = report(new MockResponse().setBody(SUCCESS));
        assertTrue(video.isCompletedState());
        assertArrayEquals(new String[]{"c1", "co1", "cv1", MD5Util.getWatchInfo("c1", "e", video.getWatchTimeDuration()), "db1", "acc1", "1"}, fields(r));
    }

    @Test
    public void aTrialReportsNothingAsksNoQuestionAndEndsAfterThreeMinutes() throws Exception {
        // the video host: p's media and its question file, held until the player is playing
        MockWebServer host = new MockWebServer();
        // The dispatcher runs on the server's thread and waits up to 5 seconds on this latch
        // before replying.
        CountDownLatch held = new CountDownLatch(1);
        host.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                held.await(5, TimeUnit.SECONDS);
                // The question's showTime is 5 seconds, well inside the 175 seconds played later,
                // so it would be due if questions were shown.
                return new MockResponse().setBody("[{\"question\":\"1+1=?\",\"showTime\":5,\"choicesList2\":["
                        + "{\"answer\":\"2\",\"rightAnswer\":1},{\"answer\":\"3\",\"rightAnswer\":0}]}]");
            }
        });
        // Points the SDK's video host at this server. p's media info is registered again because
        // the earlier registration used the old host's URL. The property is cleared afterwards so
        // later tests use the default host.
        System.setProperty("polyv.video.host", host.url("/").toString().replaceAll("/$", ""));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PolyvSDKClient.getInstance().getVideoHost() + "/p.mp4"),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        vm.setOpenQuestion(true);
        vm.setplay_state(true);
        vm.goplay("p", "0");
        // Starts playback, releases the held reply, then polls for up to 5 real seconds until work
        // is queued on the main looper.
        ShadowLooper.idleMainLooper();
        held.countDown();
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        System.clearProperty("polyv.video.host");
        // At 175 seconds the video still plays and the question view is hidden; by 185 seconds,
        // past 180, playback has stopped. There are no posts and no playTime events throughout.
        play(175);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, controller.get().findViewById(R.id.polyv_player_question_view).getVisibility());
        play(10);
        assertFalse(video.isPlaying());
        assertEquals(0, server.getRequestCount());
        assertFalse(events.contains("playTime"));
        host.shutdown();
    }
}
