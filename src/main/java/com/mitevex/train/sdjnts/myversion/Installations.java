/*
 * Listens for DownloadManager completion broadcasts and opens the package installer for downloads
 * recorded in Downloads.KEEPS whose source URI ends in ".apk". register() and unregister() attach
 * the receiver to the application context, so both must be given a context from the same app.
 * unregister() is expected to follow a matching register().
 */
package com.mitevex.train.sdjnts.myversion;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

class Installations {
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            // A missing extra yields -1, which submit() never records, so such broadcasts and
            // other apps' downloads are ignored here.
            if (!Downloads.KEEPS.contains(downId)) return;
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downId);
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);
            try {
                if (cursor.moveToFirst()) {
                    // COLUMN_URI holds the URI the file was downloaded from, so the ".apk" test
                    // checks the remote address, not the saved file name.
                    String fileName = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                    if (fileName != null && fileName.endsWith(".apk")) {
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(manager.getUriForDownloadedFile(downId), "application/vnd.android.package-archive");
                        // NEW_TASK is needed because the receiver's context is not an activity.
                        // The read grant lets the installer open the content URI that
                        // DownloadManager returned.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(install);
                    }
                }
            } finally {
                // The cursor is closed even if the intent launch throws.
                cursor.close();
            }
        }

    };

    public void register(Context context) {
        Context appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        appContext.registerReceiver(downloadReceiver, filter);
    }

    public void unregister(Context context) {
        Context appContext = context.getApplicationContext();
        appContext.unregisterReceiver(downloadReceiver);
    }
}
