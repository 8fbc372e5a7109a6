// Stand-in for the Baidu Mobstat SDK's StatService (app statistics): the service is not reachable
// here, so the start call is only recorded in the log, with the debug switch the app sets.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static boolean debugOn = false;

    public static void start(Context context) {
        Log.i("StatService", "start " + context.getPackageName() + " debugOn=" + debugOn);
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }
}
