// Stand-in for the Polyv VOD SDK's download progress listener: the downloader calls it on the main thread.
package com.easefun.polyvsdk.download;

public interface IPolyvDownloaderProgressListener {

    /**
     * Bytes downloaded so far and the size of the file (-1 when the host does not say).
     */
    void onDownload(long current, long total);

    void onDownloadSuccess();

    void onDownloadFail(String reason);
}
