/*
 * Shows a message as a short-duration toast on the given context.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showSimpleToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
