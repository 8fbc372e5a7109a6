/*
 * Tests the download calls of VideoActivityModule against a MockWebServer that serves a fixed 200
 * KB body for any path, 404 for /bad.mp4, and a throttled body when slow is set. Setup points the
 * SDK's video host at the server through a system property, launches MainActivity, records each
 * script event's name and string payload in two parallel lists, and stores a class with two
 * videos. Tests queue a video with downloadVideo, start it through setDownloadListener and
 * startDownloadOne, poll the main looper with until, then check the rows in PolyvLoadDbUtlis, the
 * events and the file on disk.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Intent;
import android.os.Looper;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.PolyvVideoView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.mitevex.train.sdjnts.MainActivity;
import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.greendao.VideoDownloadInfo;
import com.mitevex.train.sdjnts.js.ActivityStarterModule;
import com.mitevex.train.sdjnts.js.VideoActivityModule;
import com.mitevex.train.sdjnts.ui.VideoActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.mitevex.train.sdjnts.greendao.VideoDownloadInfo.STATE_FAIL;
import static com.mitevex.train.sdjnts.greendao.VideoDownloadInfo.STATE_LOADING;
import static com.mitevex.train.sdjnts.greendao.VideoDownloadInfo.STATE_PAUSE;
import static com.mitevex.train.sdjnts.greendao.VideoDownloadInfo.STATE_SUCCESS;
import static com.mitevex.train.sdjnts.greendao.VideoDownloadInfo.STATE_WAIT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The script side's download calls on the VideoActivity module, with the media served on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStoreTest {
    /**
     * Filled in setup with (byte)(i * 31) so the content is not uniform; the downloaded file must
     * match it byte for byte.
     */
    private static final byte[] MEDIA = new byte[200 * 1024];
    /**
     * Class c1 has account a1 and one course, k1, with learnSpeed 10 and videos v1 and v2. Later
     * tests expect a1 to survive updates and 10 to become 55.
     */
    private static final String CLASS = "{\"myClassId\":\"c1\",\"accountType\":1,\"accountId\":\"a1\",\"courses\":"
            + "[{\"courseId\":\"k1\",\"learnSpeed\":\"10\",\"videos\":[{\"vid\":\"v1\",\"title\":\"T1\","
            + "\"myClassCourseVideoId\":\"m1\"},{\"vid\":\"v2\",\"title\":\"T2\",\"myClassCourseVideoId\":\"m2\"}]}]}";
    private final MockWebServer server = new MockWebServer();
    private final List<String> names = new ArrayList<>();
    private final List<String> jsons = new ArrayList<>();
    /**
     * volatile because dispatch reads it on the server's thread while tests set it on the test
     * thread.
     */
    private volatile boolean slow;
    private MainActivity main;
    private ReactContext ctx;
    private VideoActivityModule vm;
    private File file;

    @Before
    public void launch() throws Exception {
        for (int i = 0; i < MEDIA.length; i++) {
            MEDIA[i] = (byte) (i * 31);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (r.getPath().equals("/bad.mp4")) {
                    return new MockResponse().setResponseCode(404);
                }
                MockResponse m = new MockResponse().setBody(new Buffer().write(MEDIA));
                // Throttling to 16 KB every 100 ms stretches 200 KB over about 13 periods, roughly
                // 1.3 seconds, long enough to see the loading and waiting states.
                return slow ? m.throttleBody(16 * 1024, 100, TimeUnit.MILLISECONDS) : m;
            }
        });
        server.start();
        System.setProperty("polyv.video.host", server.url("/").toString().replaceAll("/$", ""));
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        ctx = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        ctx.addJSEventListener((name, data) -> {
            names.add(name);
            // Each payload is read as a string stored under the event's own name, and the two
            // lists stay aligned by index.
            jsons.add(((ReadableMap) data).getString(name));
        });
        vm = ctx.getNativeModule(VideoActivityModule.class);
        file = new File(PolyvSDKClient.getInstance().getDownloadDir(), "v1.mp4");
        vm.addClassDetailInfo(CLASS);
    }

    @After
    public void stop() throws Exception {
        // Downloads are stopped before the server shuts down so that none is still reading from
        // it.
        vm.stopAll();
        server.shutdown();
        System.clearProperty("polyv.video.host");
    }

    private void start(String vid) {
        // The listener is set before the start so that the progress events of this vid reach the
        // script side.
        vm.setDownloadListener(vid);
        vm.startDownloadOne(vid);
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times at 25 ms, about 10 real seconds, idling the main looper each time
        // so that callbacks posted from download threads run. It then asserts the condition.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String last(String name) {
        // Returns the latest payload of that event; lastIndexOf gives -1 when the event never
        // came, and the get then throws.
        return jsons.get(names.lastIndexOf(name));
    }

    private static String answer(Consumer<Callback> call) {
        // Turns a callback-style module call into a return value. The result is only set if the
        // module calls the callback before returning; otherwise it is null.
        String[] out = new String[1];
        call.accept(args -> out[0] = (String) args[0]);
        return out[0];
    }

    private static VideoDownloadInfo row(String vid) {
        // Linear search over all stored rows; returns null when no row has this vid.
        for (VideoDownloadInfo v : PolyvLoadDbUtlis.getInstance().getPolyvDownloadInfos()) {
            if (vid.equals(v.getVid())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Joins the vid of each object with spaces, so order counts: for example "v1 v2 v3".
     */
    private static String vids(String json) throws Exception {
        JSONArray a = new JSONArray(json);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < a.length(); i++) {
            s.append(a.getJSONObject(i).getString("vid")).append(' ');
        }
        return s.toString().trim();
    }

    private void download(String vid) throws InterruptedException {
        vm.downloadVideo(vid, "T");
        start(vid);
        // Waits for any video_download_success event, so this works for one download per test, as
        // every test here uses it.
        until(() -> names.contains("video_download_success"));
    }

    @Test
    public void savedVideoDownloadsWithProgressThenSuccessAndNewClassList() throws Exception {
        download("v1");
        // The first progress event has state 1 and progress below 100, which shows that a partial
        // progress event came before completion.
        JSONObject progress = new JSONObject(jsons.get(names.indexOf("video_download_json")));
        assertEquals(1, progress.getInt("state"));
        assertTrue(progress.getInt("progress") < 100);
        JSONObject done = new JSONObject(last("video_download_success"));
        assertEquals("v1", done.getString("vid"));
        assertEquals("m1", done.getString("myClassCourseVideoId"));
        assertEquals(STATE_SUCCESS, done.getInt("state"));
        assertEquals(100, row("v1").getProgress());
        // The class list is sent again after the success event.
        assertTrue(names.lastIndexOf("video_download_list") > names.indexOf("video_download_success"));
        assertEquals("c1", new JSONArray(last("video_download_list")).getJSONObject(0).getString("myClassId"));
        assertArrayEquals(MEDIA, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void stopAllPausesTheWaitingAndLoadingVideosAndLeavesTheDownloadedOne() throws Exception {
        // v9 is not in the class but still downloads; it serves as a finished row that stopAll
        // must leave at success.
        download("v9");
        slow = true;
        start("v1");
        // slow keeps v1 loading long enough that v2, started now, is only waiting.
        until(() -> row("v1").getState() == STATE_LOADING);
        start("v2");
        assertEquals(STATE_WAIT, row("v2").getState());
        vm.stopAll();
        assertEquals(STATE_PAUSE, row("v1").getState());
        assertEquals(STATE_PAUSE, row("v2").getState());
        assertEquals(STATE_SUCCESS, row("v9").getState());
    }

    @Test
    public void deleteRemovesFileAndRowAndSendsTheNewClassList() throws Exception {
        download("v1");
        vm.deleteDownload("v1");
        assertFalse(file.exists());
        assertNull(row("v1"));
        // v2 has no file, yet deleting it still sends the class list, now empty because v1 was the
        // only download.
        vm.deleteDownload("v2");
        assertEquals("[]", last("video_download_list"));
    }

    @Test
    public void callbacksAnswerClassesCoursesAndRowsAsJson() throws Exception {
        // A second class, c2, with account type 2 and one video, v3. Only c2 comes back for type
        // 2. The row list then holds v1, v2 and v3 in order, so adding a class creates a row for
        // each of its videos.
        vm.addClassDetailInfo("{\"myClassId\":\"c2\",\"accountType\":2,\"courses\":[{\"courseId\":\"k2\","
                + "\"videos\":[{\"vid\":\"v3\"}]}]}");
        JSONArray classes = new JSONArray(answer(cb -> vm.getDownloadClassList(2, cb)));
        assertEquals(1, classes.length());
        assertEquals("c2", classes.getJSONObject(0).getString("myClassId"));
        JSONArray courses = new JSONArray(answer(cb -> vm.getDownloadClassDetail("c1", cb)));
        assertEquals("k1", courses.getJSONObject(0).getString("courseId"));
        assertEquals("v1 v2", vids(courses.getJSONObject(0).getJSONArray("videos").toString()));
        assertEquals("v1 v2 v3", vids(answer(cb -> vm.getPolyvDownloadInfos(cb))));
    }

    @Test
    public void videoListHoldsOnlyTheVideosInThatState() throws Exception {
        download("v1");
        // v2 is stopped without ever starting and so ends up paused. v9 only queued is the one row
        // in state 0.
        vm.stopDownload("v2");
        vm.downloadVideo("v9", "T9");
        assertEquals("v1", vids(answer(cb -> vm.getDownloadVideoList(STATE_SUCCESS, cb))));
        assertEquals("v2", vids(answer(cb -> vm.getDownloadVideoList(STATE_PAUSE, cb))));
        assertEquals("v9", vids(answer(cb -> vm.getDownloadVideoList(0, cb))));
    }

    @Test
    public void failedDownloadIsMarkedAndTold() throws Exception {
        vm.downloadVideo("bad", "B");
        start("bad");
        // A 404 leaves the row at STATE_FAIL, and the last progress event reports the same state.
        until(() -> row("bad").getState() == STATE_FAIL);
        assertEquals(STATE_FAIL, new JSONObject(last("video_download_json")).getInt("state"));
    }

    @Test
    public void updatesKeepDownloadStateAndStoreAccountAndCopyTheLearnRate() throws Exception {
        // v1 is paused first so the update can be shown to keep that state. The names are cleared
        // so that only events from the update count.
        vm.stopDownload("v1");
        names.clear();
        vm.updateVideoInfo("{\"vid\":\"v1\",\"title\":\"New\",\"myClassId\":\"c1\",\"courseId\":\"k1\","
                + "\"myClassCourseVideoId\":\"m1\",\"accountId\":\"x\"}");
        VideoDownloadInfo v = row("v1");
        assertEquals("New", v.getTitle());
        assertEquals(STATE_PAUSE, v.getState());
        // The accountId "x" in the update is not stored; the class's a1 stays.
        assertEquals("a1", v.getAccountId());
        assertTrue(names.contains("video_download_list"));
        // courseLearnRate 55 from the course answer replaces the stored learnSpeed 10.
        vm.updateCourseData("{\"attribute\":{\"data\":{\"courseId\":\"k1\",\"courseLearnRate\":\"55\"}}}");
        JSONArray courses = new JSONArray(answer(cb -> vm.getDownloadClassDetail("c1", cb)));
        assertEquals("55", courses.getJSONObject(0).getString("learnSpeed"));
    }

    @Test
    public void downloadedVideoPlaysFromItsFileWithNoNetwork() throws Exception {
        download("v1");
        // With the server down, playback can only come from the local file, which is registered
        // with a 60000 ms duration; that duration shows the file is the source.
        server.shutdown();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ctx.getNativeModule(ActivityStarterModule.class).startVideoActivity("{\"name\":\"PlayClassVideo\",\"bussId\":\"b1\"}");
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(VideoActivity.class.getName()));
        VideoActivity act = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        vm.play("v1");
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        PolyvVideoView video = act.findViewById(R.id.polyv_video_view);
        assertTrue(video.isPlaying());
        assertEquals(60000, video.getDuration());
    }
}
