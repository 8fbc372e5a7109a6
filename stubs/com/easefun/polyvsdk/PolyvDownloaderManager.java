// Stand-in for the Polyv VOD SDK's download manager (com.easefun.polyvsdk.PolyvDownloaderManager): it keeps
// one downloader per vid and runs the started downloads on background threads, as many at a time as the
// queue count says; the others wait their turn.
package com.easefun.polyvsdk;

import com.easefun.polyvsdk.download.PolyvDownloader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PolyvDownloaderManager {
    private static final Map<String, PolyvDownloader> downloaders = new HashMap<>();
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "polyv-download");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private PolyvDownloaderManager() {
    }

    /**
     * How many downloads run at the same time.
     */
    public static synchronized void setDownloadQueueCount(int count) {
        if (count > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(count);
            executor.setCorePoolSize(count);
        } else {
            executor.setCorePoolSize(count);
            executor.setMaximumPoolSize(count);
        }
    }

    /**
     * The downloader of the vid, made on first use. There is one media file per vid here, so the bit
     * rate picks nothing.
     */
    public static synchronized PolyvDownloader getPolyvDownloader(String vid, int bitrate) {
        PolyvDownloader downloader = downloaders.get(vid);
        if (downloader == null) {
            downloader = new PolyvDownloader(vid, executor);
            downloaders.put(vid, downloader);
        }
        return downloader;
    }
}
