// Stand-in for the Polyv VOD SDK's downloader of one vid (com.easefun.polyvsdk.download): it downloads the
// vid's media over HTTP from PolyvSDKClient's video host into the download dir. The bytes go to
// vid.mp4.part, which is renamed to vid.mp4 when complete, so the player sees only whole files; a start
// after a stop downloads the whole file again. Progress, success and failure reach the listener on the
// main thread.
package com.easefun.polyvsdk.download;

import android.os.Handler;
import android.os.Looper;

import com.easefun.polyvsdk.PolyvSDKClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PolyvDownloader {
    private static final OkHttpClient client = new OkHttpClient();

    private final String vid;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Held while a download touches the files, so a stopped download is out before the next one or a delete. */
    private final Object fileLock = new Object();
    private volatile IPolyvDownloaderProgressListener listener;
    private Task task;

    public PolyvDownloader(String vid, ExecutorService executor) {
        this.vid = vid;
        this.executor = executor;
    }

    public void setPolyvDownloadProgressListener(IPolyvDownloaderProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Queues the download; it runs when the queue has room. Does nothing while it is queued or running.
     */
    public synchronized void start() {
        if (isDownloading()) {
            return;
        }
        task = new Task();
        task.future = executor.submit(task);
    }

    /**
     * Queued or running.
     */
    public synchronized boolean isDownloading() {
        return task != null && !task.stopped && !task.done;
    }

    /**
     * Stops the download.
     */
    public synchronized void stop() {
        if (task == null) {
            return;
        }
        task.stopped = true;
        task.future.cancel(false);
        Call call = task.call;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Stops the download and removes the file and the part.
     */
    public void delete() {
        stop();
        synchronized (fileLock) {
            File file = PolyvSDKClient.getInstance().getDownloadFile(vid);
            new File(file.getPath() + ".part").delete();
            file.delete();
        }
    }

    private class Task implements Runnable {
        volatile boolean stopped;
        volatile boolean done;
        volatile Call call;
        Future<?> future;

        @Override
        public void run() {
            try {
                synchronized (fileLock) {
                    if (!stopped) {
                        download();
                    }
                }
            } finally {
                done = true;
            }
        }

        private void download() {
            File file = PolyvSDKClient.getInstance().getDownloadFile(vid);
            File part = new File(file.getPath() + ".part");
            try {
                if (!file.exists()) {
                    fetch(part);
                    if (stopped) {
                        return;
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot rename " + part);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        IPolyvDownloaderProgressListener l = listener;
                        if (l != null) {
                            l.onDownloadSuccess();
                        }
                    }
                });
            } catch (final IOException e) {
                if (stopped) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        IPolyvDownloaderProgressListener l = listener;
                        if (l != null) {
                            l.onDownloadFail(String.valueOf(e.getMessage()));
                        }
                    }
                });
            }
        }

        private void fetch(File part) throws IOException {
            call = client.newCall(new Request.Builder().url(PolyvSDKClient.getInstance().getVideoUrl(vid)).build());
            if (stopped) {
                return;
            }
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + vid);
                }
                long current = 0;
                long total = response.body().contentLength();
                part.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream();
                     OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    long lastPercent = -1;
                    int n;
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long percent = total > 0 ? current * 100 / total : -1;
                        if (percent != lastPercent || total < 0) {
                            lastPercent = percent;
                            postProgress(current, total);
                        }
                    }
                }
            }
        }

        private void postProgress(final long current, final long total) {
            post(new Runnable() {
                @Override
                public void run() {
                    IPolyvDownloaderProgressListener l = listener;
                    // progress that was on its way when the download stopped is dropped
                    if (l != null && !stopped) {
                        l.onDownload(current, total);
                    }
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
