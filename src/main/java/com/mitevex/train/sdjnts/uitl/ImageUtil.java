/*
 * Fetches images into local files and saves base64 images. loadImage queues its work on one
 * background thread, names a cache file from the URL's MD5 plus the requested dp size, and reuses
 * that file if it exists. Otherwise it downloads the image with OkHttp, shrinks large images by a
 * power-of-two sample size, writes the file, and posts the result to the main thread. saveBase64
 * runs on the caller's thread, checks that the bytes decode as an image, and writes them unchanged
 * into the app's external pictures directory. One instance is kept per application context.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 图片工具：网络图片下载一次后存入应用缓存（之后同一地址直接用缓存文件），base64 图片存入应用的图片目录。
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    private static ImageUtil instance;
    private final Context context;
    /**
     * A single client serves every download.
     */
    private final OkHttpClient client = new OkHttpClient();
    // 下载在一个后台线程上依次进行，结果回到主线程
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Results are posted through this handler, so ImageCallback always runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void loadFinish(Load load);
    }

    /**
     * 加载结果：url 为请求的地址，newPath 为本地文件路径，失败时为 ""
     */
    public static class Load {
        public String url;
        public String newPath;
    }

    private ImageUtil(Context context) {
        // Keeps the application context rather than the caller's, since the singleton outlives any
        // activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageUtil getInstance(Context context) {
        // 每个应用（进程）一个实例
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ImageUtil(context);
        }
        return instance;
    }

    /**
     * 把图片下载到缓存目录（按 dp 尺寸缩小过大的图片），完成后在主线程回调
     */
    public void loadImage(final String url, final int widthDp, final int heightDp, final ImageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Load load = new Load();
                load.url = url;
                load.newPath = "";
                File dir = new File(context.getCacheDir(), "image_cache");
                // The size is part of the key, so one URL requested at 100x100 and at 200x200 dp
                // produces two separate files.
                File file = new File(dir, MD5Util.getMD5(url) + "_" + widthDp + "x" + heightDp);
                // A hit skips the network entirely; the file's existence is the only check, and
                // the file is used as is.
                if (file.exists()) {
                    load.newPath = file.getAbsolutePath();
                } else {
                    try {
                        // If the directory cannot be made, the FileOutputStream in download throws
                        // and the load reports an empty path.
                        dir.mkdirs();
                        download(url, widthDp, heightDp, file);
                        load.newPath = file.getAbsolutePath();
                    } catch (Exception e) {
                        Logger.e(TAG, "图片下载失败 " + url + " " + e);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.loadFinish(load);
                    }
                });
            }
        });
    }

    private void download(String url, int widthDp, int heightDp, File file) throws IOException {
        // execute() blocks, which is acceptable here because this code runs on the executor
        // thread.
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            byte[] bytes = response.body().bytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // A bounds-only decode reads width, height and MIME type without allocating pixels;
            // outWidth stays non-positive when the bytes are not an image.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("不是图片");
            }
            float density = context.getResources().getDisplayMetrics().density;
            // Converts dp to pixels; for example, 180 dp at density 2.0 is 360 px.
            int reqWidth = (int) (widthDp * density);
            int reqHeight = (int) (heightDp * density);
            int sampleSize = 1;
            // Doubles the sample size while the halved image still covers both requested sides.
            // For example, a 2000x1500 image with a 360x270 request: 1000x750 still covers it, so
            // the size becomes 2; 500x375 still covers it, so 4; 250x187 does not, so the loop
            // stops at 4. A request of zero or less keeps the size at 1.
            while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sampleSize * 2) >= reqWidth
                    && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                if (sampleSize == 1) {
                    // No shrinking is needed, so the downloaded bytes are saved untouched in their
                    // original format.
                    fos.write(bytes);
                } else {
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    // PNG sources stay PNG so transparency survives; every other type is
                    // re-encoded as JPEG at quality 90.
                    bitmap.compress("image/png".equals(options.outMimeType) ? Bitmap.CompressFormat.PNG
                            : Bitmap.CompressFormat.JPEG, 90, fos);
                    // Frees the decoded pixels at once instead of waiting for garbage collection.
                    bitmap.recycle();
                }
            } finally {
                // The finally blocks release the file handle and the HTTP response even when
                // decoding or writing throws.
                fos.close();
            }
        } finally {
            response.close();
        }
    }

    /**
     * 把 base64 图片（可带 data:image/...;base64, 前缀）存到应用的图片目录
     */
    public void saveBase64(String base64Str) {
        byte[] bytes;
        try {
            // Everything after the first comma is decoded, which drops a data-URI prefix; with no
            // comma, indexOf gives -1 and the whole string is decoded.
            bytes = Base64.decode(base64Str.substring(base64Str.indexOf(',') + 1), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "不是base64字符串");
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // outMimeType stays null when the bytes do not decode as an image, so data that is not an
        // image is rejected here.
        if (options.outMimeType == null) {
            Logger.e(TAG, "base64不是图片");
            return;
        }
        // getExternalFilesDir returns null when shared storage is not available.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            Logger.e(TAG, "没有可用的存储");
            return;
        }
        dir.mkdirs();
        // The MIME subtype becomes the file extension; for example, image/jpeg gives
        // IMG_<millis>.jpeg.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "."
                + options.outMimeType.substring(options.outMimeType.indexOf('/') + 1));
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // The decoded bytes are written exactly as received, with no re-encoding.
                fos.write(bytes);
            } finally {
                fos.close();
            }
            Logger.e(TAG, "图片已保存 " + file.getAbsolutePath());
        } catch (IOException e) {
            Logger.e(TAG, "图片保存失败 " + e);
        }
    }
}
