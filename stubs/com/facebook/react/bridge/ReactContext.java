// Stand-in for the React Native runtime's ReactContext. The runtime's script engine and bridge are
// native Android libraries that cannot load on the JVM, so the script side is whoever registers a
// JSEventListener here: every RCTDeviceEventEmitter.emit(name, data) is logged and handed to each
// listener, synchronously, on the calling thread. The context also holds the native modules made for
// it and the activity the host last resumed.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    private static final String TAG = "ReactNativeJS";

    /**
     * The script side's ear: gets every device event the native side emits.
     */
    public interface JSEventListener {
        void onEvent(String eventName, Object data);
    }

    private final List<JSEventListener> mJSEventListeners = new CopyOnWriteArrayList<>();
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter mDeviceEventEmitter =
            new DeviceEventManagerModule.RCTDeviceEventEmitter() {
                @Override
                public void emit(String eventName, Object data) {
                    Log.i(TAG, "emit " + eventName + " " + data);
                    for (JSEventListener listener : mJSEventListeners) {
                        listener.onEvent(eventName, data);
                    }
                }
            };
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * Called by the host once, with the modules of every registered package.
     */
    public void initializeWithModules(List<NativeModule> nativeModules) {
        mNativeModules.addAll(nativeModules);
    }

    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast(mDeviceEventEmitter);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName());
    }

    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mNativeModules) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    public void addJSEventListener(JSEventListener listener) {
        mJSEventListeners.add(listener);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }
}
