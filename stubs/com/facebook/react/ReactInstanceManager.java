// Stand-in for the React Native runtime's ReactInstanceManager. The runtime's script engine and bridge
// are native Android libraries that cannot load on the JVM, so this does the host's part only: the first
// root view started creates the current ReactContext with the native modules of every package (no
// script bundle is loaded); it hands the context the activity that resumes it and drops it when that
// activity is destroyed; and, as no script handles back, a back press goes to the default handler the
// resumed activity gave.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private static final String TAG = "ReactInstanceManager";

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final String mJSMainModuleName;
    private ReactContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages, String jsMainModuleName) {
        mApplicationContext = applicationContext;
        mPackages = packages;
        mJSMainModuleName = jsMainModuleName;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    void attachRootView(ReactRootView rootView) {
        if (mCurrentReactContext == null) {
            mCurrentReactContext = createReactContext();
        }
        Bundle props = rootView.getAppProperties();
        Log.i(TAG, "Running \"" + rootView.getJSModuleName() + "\" of " + mJSMainModuleName
                + " with props " + (props == null ? "{}" : props.toString()));
    }

    void detachRootView(ReactRootView rootView) {
        Log.i(TAG, "Unmounting \"" + rootView.getJSModuleName() + "\"");
    }

    private ReactContext createReactContext() {
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        List<NativeModule> nativeModules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            nativeModules.addAll(reactPackage.createNativeModules(reactContext));
        }
        reactContext.initializeWithModules(nativeModules);
        return reactContext;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = activity;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        // Only the current activity pauses the host; a screen that is already behind another one
        // leaves it alone.
        if (activity != mCurrentActivity) {
            return;
        }
        mDefaultBackButtonImpl = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) {
            return;
        }
        mDefaultBackButtonImpl = null;
        mCurrentActivity = null;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    public void onBackPressed() {
        // No script is loaded to handle back, so it goes straight to the default handling.
        Log.i(TAG, "onBackPressed: no script handler, default back");
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void showDevOptionsDialog() {
        // Developer support is off (getUseDeveloperSupport), so there is no dev menu to show.
    }
}
