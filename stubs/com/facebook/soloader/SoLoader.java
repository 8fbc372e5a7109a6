// Stand-in for SoLoader, which loads React Native's native libraries. On the JVM there are none to load
// (the React Native stand-in is plain Java), so init only logs that it ran.
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public class SoLoader {

    public static void init(Context context, boolean nativeExopackage) {
        Log.i("SoLoader", "init: no native libraries to load");
    }
}
