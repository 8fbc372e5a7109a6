/*
 * Runs the app's update check end to end against a local MockWebServer under Robolectric. Each
 * test queues a version reply and calls module.checkAPK with the server's URL. It then waits for
 * OkHttp to settle and drains the main looper before it inspects dialogs, toasts, saved
 * preferences and the cached APK file. The same server also serves the download, so responses must
 * be enqueued in the exact order the app will request them: the version reply first, then the APK
 * body or its error.
 */
package com.mitevex.train.sdjnts;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.mitevex.train.sdjnts.uitl.AESUtil;
import com.mitevex.train.sdjnts.uitl.SPUtils;
import com.mitevex.train.sdjnts.uitl.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends MainActivityTestBase {
    /**
     * One server per test instance answers both the version query and the download strictly in
     * enqueue order, whatever the path; stopServer shuts it down after each test.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * The payload of every download: 20000 bytes, all zero except byte 7, which mountStorage sets.
     * The written file is compared byte for byte with it, and the stored MD5 with md5(apk).
     */
    private final byte[] apk = new byte[20000];

    @Before
    public void mountStorage() {
        // External storage is reported as mounted, so any code that checks its state before
        // writing finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Runs before each test; downloadedFileWithSavedMd5InstallsAtOnce later sets this byte to
        // 43 so the file's MD5 no longer matches the saved one.
        apk[7] = 42;
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The script asks for an update check; the server answers with the given version. */
    private void check(boolean needtips, String version) throws Exception {
        // The reply nests version and url under attribute.data with respCode 200. The url names
        // /app.apk on this same server, so the next response enqueued after this one is what the
        // download receives.
        server.enqueue(new MockResponse().setBody("{\"respCode\":200,\"attribute\":{\"data\":{\"version\":\""
                + version + "\",\"url\":\"" + server.url("/app.apk") + "\"}}}"));
        module.checkAPK(needtips, server.url("/version").toString());
        answered();
    }

    /**
     * Polls the shared OkHttp client's dispatcher every 10 ms until no call is running or queued,
     * then runs the main looper so the callbacks those calls posted there execute. Idling first
     * would run the looper before the replies arrive. It waits as long as any call stays in
     * flight.
     */
    private void answered() throws InterruptedException {
        Dispatcher d = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        while (d.runningCallsCount() + d.queuedCallsCount() > 0) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Treats the digest as a positive BigInteger and prints it in hex. %032x pads with leading
     * zeros, so a digest whose first byte is 0x0a still gives 32 characters starting with "0a".
     */
    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /**
     * The path the app caches a downloaded version under; version 1.0.1 gives
     * <cache>/edu_app1.0.1.apk.
     */
    private File apkFile(String version) {
        return new File(MainApplication.getInstance().getCache() + "/edu_app" + version + ".apk");
    }

    @Test
    public void newerVersionDownloadsThenInstalls() throws Exception {
        check(true, "1.0.1");
        // The first recorded request is the version query, since no download has been asked for
        // yet.
        RecordedRequest request = server.takeRequest();
        assertEquals("1", request.getRequestUrl().queryParameter("type"));
        // The apiToken header is AES-encrypted with AESUtil.KEY. Decrypted, it starts with the
        // installed versionName (1.0.0 in this environment) and the platform.
        assertTrue(AESUtil.aesDecrypt(request.getHeader("apiToken"), AESUtil.KEY).startsWith("version=1.0.0&platform=android"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新版本 V1.0.1 是否更新?", text(dialog, R.id.tv_content));

        // The progress text is overwritten while the download runs, so a watcher records every
        // label the button shows; only that way can the test prove 100% was reached once the label
        // has moved on.
        TextView button = dialog.findViewById(R.id.button_update);
        List<String> shown = new ArrayList<>();
        button.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
            public void onTextChanged(CharSequence s, int a, int b, int c) {
                shown.add(s.toString());
            }
            public void afterTextChanged(Editable s) {}
        });
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        button.performClick();
        // The download is finished once the install label replaces the progress text.
        idleUntil(() -> "点击安装".contentEquals(button.getText()));
        assertTrue(shown.contains("下载中(100%)"));
        assertArrayEquals(apk, Files.readAllBytes(apkFile("1.0.1").toPath()));
        // The MD5 of the finished file is saved under "apk_md5", so a later check can recognise
        // the cached file.
        assertEquals(md5(apk), SPUtils.get(activity, "apk_md5", ""));

        // A second click on the same button, now in its install state, sends an ACTION_VIEW intent
        // on a content URI from the app's provider authority. Read permission is granted so the
        // installer can open the file.
        button.performClick();
        Intent install = nextStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.mitevex.train.sdjnts.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void onlyNewerVersionPromptsAndTipsOnlyWhenAsked() throws Exception {
        // The explicit check toasts both for an equal version and for an older one (count 2), so
        // only a strictly newer version prompts. The two silent checks add no toast and no dialog
        // until 1.0.1 finally shows one.
        check(true, "1.0.0");
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        check(true, "0.9.9");
        assertEquals(2, ShadowToast.shownToastCount());
        check(false, "1.0.0");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        check(false, "1.0.1");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void versionPartsCompareAsNumbers() throws Exception {
        // The installed versionName is raised to 1.9.0 through Robolectric's package manager.
        // 1.10.0 must count as newer: its second part, 10, beats 9 numerically, whereas comparing
        // the strings would put "1.1" before "1.9".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.9.0";
        check(true, "1.10.0");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // With 1.9.5 recorded as the version to skip, a silent check of 1.10.0 still prompts,
        // because 10 > 9 in the second part.
        SharedPrefUtil.getInstance().setUpdateVersion("1.9.5");
        check(false, "1.10.0");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aReadTimeoutResumesTheDownloadWhereItStopped() throws Exception {
        check(true, "1.0.1");
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.button_update);
        // The first body is throttled to 1000 bytes per 31 seconds, so after the first 1000 bytes
        // nothing more arrives within the read timeout. The second response is a 206 carrying the
        // remaining 19000 bytes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)).throttleBody(1000, 31, TimeUnit.SECONDS));
        server.enqueue(new MockResponse().setResponseCode(206).setBody(new Buffer().write(apk, 1000, apk.length - 1000)));
        button.performClick();
        Thread.sleep(30000); // the download's read timeout
        idleUntil(() -> "点击安装".contentEquals(button.getText()));
        assertArrayEquals(apk, Files.readAllBytes(apkFile("1.0.1").toPath()));
        assertEquals(md5(apk), SPUtils.get(activity, "apk_md5", ""));
        // Three requests arrive in order: the version query, the cut-off download, then the
        // resumed one, whose Range starts after the 1000 bytes already written.
        server.takeRequest();
        server.takeRequest();
        assertEquals("bytes=1000-", server.takeRequest().getHeader("Range"));
    }

    @Test
    public void aDownloadCutBeforeItsFirstByteShowsNoMoreProgress() throws Exception {
        check(true, "1.0.1");
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.button_update);
        // A chunked reply with no body whose connection drops at the end, so the download fails
        // before its first byte.
        server.enqueue(new MockResponse().removeHeader("Content-Length").setHeader("Transfer-Encoding", "chunked").setSocketPolicy(SocketPolicy.DISCONNECT_AT_END));
        button.performClick();
        idleUntil(() -> "重新下载".contentEquals(button.getText()));
        // Waits over a second in real time and runs the looper again; any progress update still
        // pending would by now have replaced the retry label.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重新下载", button.getText().toString());
    }

    @Test
    public void failedDownloadThenLaterSkipsThatVersion() throws Exception {
        assertSame("", SharedPrefUtil.getInstance().getUpdateVersion());
        check(false, "1.0.2");
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(R.id.button_update);
        // The download gets a 404, which leaves the button on its retry label and makes the later
        // button visible.
        server.enqueue(new MockResponse().setResponseCode(404));
        button.performClick();
        idleUntil(() -> "重新下载".contentEquals(button.getText()));
        TextView later = dialog.findViewById(R.id.button_after);
        assertEquals(android.view.View.VISIBLE, later.getVisibility());
        // Choosing later closes the dialog and records the offered version, 1.0.2, as the one to
        // skip.
        later.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1.0.2", SharedPrefUtil.getInstance().getUpdateVersion());

        // A silent check of 1.0.1, below the recorded 1.0.2, shows nothing (still 1 dialog). Each
        // of the next three checks adds a dialog, taking the count from 1 to 4: silent 1.0.2,
        // silent 1.0.3, and the explicit 1.0.1, which ignores the recorded version.
        check(false, "1.0.1");
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        check(false, "1.0.2");
        check(false, "1.0.3");
        check(true, "1.0.1");
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void downloadedFileWithSavedMd5InstallsAtOnce() throws Exception {
        // A cached 1.0.1 file whose MD5 matches the saved "apk_md5" sends the dialog straight to
        // its install state and sends the cleanLoginInfo event to the script.
        Files.write(apkFile("1.0.1").toPath(), apk);
        SPUtils.put(activity, "apk_md5", md5(apk));
        check(true, "1.0.1");
        assertEquals("点击安装", text(ShadowDialog.getLatestDialog(), R.id.button_update));
        assertEquals("新版本已下载完成", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
        assertNotNull(events.get("cleanLoginInfo"));

        // One changed byte makes the file's MD5 differ from the saved value, so the same check
        // falls back to the plain update label.
        apk[7] = 43;
        Files.write(apkFile("1.0.1").toPath(), apk);
        check(true, "1.0.1");
        assertEquals("立即更新", text(ShadowDialog.getLatestDialog(), R.id.button_update));
    }

    @Test
    public void failedRequestToasts() throws Exception {
        // A 500 on the version request itself shows the network-error toast even on a silent
        // check.
        server.enqueue(new MockResponse().setResponseCode(500));
        module.checkAPK(false, server.url("/version").toString());
        answered();
        assertEquals("网络连接出错，请稍候重试", ShadowToast.getTextOfLatestToast());
    }
}
