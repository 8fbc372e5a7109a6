// Stand-in for react-native-gesture-handler (1.x)'s RNGestureHandlerEnabledRootView: a ReactRootView
// that would route touches to the script's gesture handlers; with no script engine on the JVM it is a
// plain ReactRootView.
package com.swmansion.gesturehandler.react;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class RNGestureHandlerEnabledRootView extends ReactRootView {

    public RNGestureHandlerEnabledRootView(Context context) {
        super(context);
    }
}
