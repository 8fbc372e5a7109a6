/*
 * Tracks downloads queued through the system DownloadManager. submit() enqueues the URL of a
 * Version titled with its version name and records the returned id in the shared static KEEPS set.
 * The completion receiver checks this set to pick its own downloads. destroy() removes every
 * recorded download from the manager and empties the set.
 */
package com.mitevex.train.sdjnts.myversion;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class Downloads {
    /**
     * The set is static so that it is shared with the completion receiver and outlives any single
     * instance.
     */
    static final Set<Long> KEEPS = new HashSet<>();

    public void destroy(final Context context) {
        DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Iterator<Long> iterator = KEEPS.iterator();
        while (iterator.hasNext()) {
            long id = iterator.next();
            downManager.remove(id);
            // Removing through the iterator keeps iteration valid while the set shrinks.
            iterator.remove();
        }
    }

    public long submit(final Context context, final Version version) {
        DownloadManager downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(version.getUrl());
        try {
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(version.getVersionName());
            long id = downManager.enqueue(request);
            KEEPS.add(id);
            return id;
        } catch (Exception exception) {
            return -1;
        }
    }
}
