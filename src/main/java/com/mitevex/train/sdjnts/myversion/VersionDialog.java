/*
 * Wraps a system AlertDialog that offers an update described by a Version object. The positive
 * button shows a short toast, closes the dialog, starts a DownUtil with the version URL, file name
 * and icon, and then calls the caller's confirm listener. A "later" button is added only when the
 * version is not forced. show() turns any display failure into an IllegalArgumentException that
 * asks for the overlay permission.
 */
package com.mitevex.train.sdjnts.myversion;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.mitevex.train.sdjnts.R;
import com.mitevex.train.sdjnts.uitl.DownUtil;

public class VersionDialog {
    private final AlertDialog dialog;

    public VersionDialog(
            final Context context
            ,final Version version
            ,final String fileName
            , final int iconId
            ,final DialogInterface.OnClickListener confirmListener
            ,final DialogInterface.OnClickListener cancenListener
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_System_Alert)
                .setTitle(version.getTitle())
                .setMessage(version.getMessage())
                .setCancelable(false)
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        Toast.makeText(context,"后台下载更新中，请稍候",Toast.LENGTH_SHORT).show();
                        dialog.cancel();
                        new DownUtil(context, null, version.getUrl(), fileName, iconId).start();
                        // confirmListener must be non-null, because it is called without a check,
                        // after the download has already been started.
                        confirmListener.onClick(dialog,which);
                    }
                });
        // A forced version leaves the update button as the only way out, since
        // setCancelable(false) also blocks the back key.
        if (!version.isForce()) builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
                if (cancenListener!=null){
                    cancenListener.onClick(dialog, which);
                }
            }
        });
        dialog = builder.create();
    }

    public void show() {
        try {
            Log.e("show", "show");
            dialog.show();
        } catch (Exception excepton) {
            // The original exception is kept as the cause so the real failure stays visible.
            throw new IllegalArgumentException("Required '<uses-permission android:name=\"android.permission.SYSTEM_ALERT_WINDOW\" />' !", excepton);
        }
    }
}
