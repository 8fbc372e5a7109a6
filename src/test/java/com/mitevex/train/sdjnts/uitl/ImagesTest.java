/*
 * Checks image calls from the script side, with native graphics so that Bitmap encoding and
 * decoding behave as they do on a device. Setup builds a PNG of random opaque pixels that the
 * MockWebServer serves. Results from loadImage arrive as onLoadImage events collected in loaded,
 * and StorageModule results arrive through ok and err, which record each call's arguments.
 * idleUntil from the shared test base waits for the asynchronous downloads.
 */
package com.mitevex.train.sdjnts.uitl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.mitevex.train.sdjnts.MainActivity;
import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.js.ActivityStarterModule;
import com.mitevex.train.sdjnts.js.MainActivityModule;
import com.mitevex.train.sdjnts.js.StorageModule;
import com.mitevex.train.sdjnts.js.VideoActivityModule;
import com.mitevex.train.sdjnts.ui.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static com.mitevex.train.sdjnts.MainActivityTestBase.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The script side's image calls: MainActivity and Storage modules, and the video screen's cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagesTest {
    private final MockWebServer server = new MockWebServer();
    private final List<ReadableMap> loaded = new ArrayList<>();
    private final List<List<Object>> answers = new ArrayList<>();
    private final List<List<Object>> errors = new ArrayList<>();
    /**
     * Each call appends its arguments as one list, so index 0 holds the first answer.
     */
    private final Callback ok = a -> answers.add(Arrays.asList(a));
    private final Callback err = a -> errors.add(Arrays.asList(a));
    private MainApplication app;
    private Activity main;
    private ReactContext ctx;
    private MainActivityModule module;
    private byte[] png;
    private String cover;

    @Before
    public void launch() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        app = MainApplication.getInstance();
        ctx = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        ctx.addJSEventListener((name, data) -> {
            if (name.equals("onLoadImage")) {
                loaded.add((ReadableMap) data);
            }
        });
        module = ctx.getNativeModule(MainActivityModule.class);
        png = image(40, 30, Bitmap.CompressFormat.PNG);
        cover = server.url("/cover.png").toString();
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    /**
     * Random(1) makes the same pixels each run, and OR-ing with 0xff000000 makes every pixel
     * opaque. Noise compresses badly, so larger sizes give large files.
     */
    private static byte[] image(int w, int h, Bitmap.CompressFormat format) {
        int[] colors = new int[w * h];
        Random random = new Random(1);
        for (int i = 0; i < colors.length; i++) {
            colors[i] = random.nextInt() | 0xff000000;
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(colors, w, h, Bitmap.Config.ARGB_8888).compress(format, 100, out);
        return out.toByteArray();
    }

    private void serve(int times) {
        for (int i = 0; i < times; i++) {
            // Each queued response serves one request, so serve(n) allows n downloads.
            server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        }
    }

    private File file(String name, byte[] bytes) throws IOException {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    @Test
    public void loadImageDownloadsIntoCacheAndSendsLocalPath() throws Exception {
        serve(1);
        module.loadImage(cover, 100, 100);
        idleUntil(() -> loaded.size() == 1);
        assertEquals(cover, loaded.get(0).getString("url"));
        String path = loaded.get(0).getString("imagePath");
        // imagePath is a URI string; its path part is read back and compared byte for byte.
        assertArrayEquals(png, Files.readAllBytes(new File(Uri.parse(path).getPath()).toPath()));
    }

    @Test
    public void emptyUrlAndFailedDownloadSendNothing() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        serve(1);
        // The empty URL makes no request, so the count is 2: the missing image and the cover. The
        // 404 sends no event.
        module.loadImage("", 100, 100);
        module.loadImage(server.url("/missing.png").toString(), 100, 100);
        module.loadImage(cover, 100, 100);
        // downloads run in call order, so the failed one has answered when the last one has
        idleUntil(() -> loaded.size() == 1);
        assertEquals(cover, loaded.get(0).getString("url"));
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void saveBase64WritesPictureIntoTheAppsPictureDirectory() throws Exception {
        module.saveBase64(Base64.encodeToString(png, Base64.NO_WRAP));
        File[] saved = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file must be in the pictures directory, holding the decoded bytes.
        assertEquals(1, saved.length);
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void storageAnswersSmallFileAsItIsAndWritesBase64ToCache() throws Exception {
        StorageModule storage = ctx.getNativeModule(StorageModule.class);
        String uri = Uri.fromFile(file("small.png", png)).toString();
        storage.toCompress(uri, 100, ok, err);
        // Under the limit the same URI comes back, with the size in whole KB from integer
        // division; for example a 2500-byte file gives "2".
        assertEquals(Arrays.asList(uri, "" + png.length / 1024), answers.get(0));
        storage.base64ToFile(Base64.encodeToString(png, Base64.NO_WRAP), ok, err);
        File written = new File(Uri.parse((String) answers.get(1).get(0)).getPath());
        assertEquals(app.getCacheDir(), written.getParentFile());
        assertArrayEquals(png, Files.readAllBytes(written.toPath()));
    }

    @Test
    public void overLimitFileIsRecompressedUnderTheLimit() throws Exception {
        File big = file("big.jpg", image(600, 600, Bitmap.CompressFormat.JPEG));
        ctx.getNativeModule(StorageModule.class).toCompress(Uri.fromFile(big).toString(), 100, ok, err);
        // Over the limit a new file is written under cache/images; its reported size is the new
        // file's length in whole KB, and it must be under 100 KB.
        File small = new File(Uri.parse((String) answers.get(0).get(0)).getPath());
        assertNotEquals(big, small);
        assertEquals(new File(app.getCacheDir(), "images"), small.getParentFile());
        assertEquals("" + small.length() / 1024, answers.get(0).get(1));
        assertTrue(small.length() < 100 * 1024);
    }

    @Test
    public void aMalformedFileUriGoesToTheErrorCallbackOnlyOnce() {
        StorageModule storage = ctx.getNativeModule(StorageModule.class);
        // A space in a file URI, a bare path with no scheme, and text that is not base64 each make
        // exactly one error call and no answer.
        storage.toCompress("file:///no such.jpg", 40, ok, err);
        assertEquals(1, errors.size());
        storage.toCompress("/sdcard/a.jpg", 40, ok, err);
        assertEquals(2, errors.size());
        storage.base64ToFile("not base64!", ok, err);
        assertEquals(3, errors.size());
        assertTrue(answers.isEmpty());
    }

    @Test
    public void setImgShowsCoverInPlayerLogoView() throws Exception {
        serve(1);
        ctx.getNativeModule(ActivityStarterModule.class).startVideoActivity("{\"name\":\"PlayClassVideo\"}");
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(VideoActivity.class.getName()));
        ImageView logo = Robolectric.buildActivity(VideoActivity.class, intent).setup().get().findViewById(R.id.logo);
        // The cover is fetched from the server, and the test waits until the logo holds a
        // BitmapDrawable; the logo must then be visible and the request path must be /cover.png.
        ctx.getNativeModule(VideoActivityModule.class).setImg(cover);
        idleUntil(() -> logo.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals("/cover.png", server.takeRequest().getPath());
    }
}
