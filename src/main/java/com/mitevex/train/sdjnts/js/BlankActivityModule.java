/*
 * Bridge module that forwards each JS call to the matching method on the foreground activity: it
 * checks whether that activity is a BlankActivity or a LoginActivity, casts it and posts the call
 * with runOnUiThread, because React methods are invoked on the native modules thread rather than
 * the main thread. Arguments pass through unchanged and nothing is returned to JS.
 */
package com.mitevex.train.sdjnts.js;

import android.app.Activity;

import com.mitevex.train.sdjnts.ui.BlankActivity;
import com.mitevex.train.sdjnts.ui.LoginActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * Exposes BlankActivity / LoginActivity to JS under the module name "BlankActivity". Each call acts
 * on whichever of the two is in front, on the UI thread; with any other screen in front it does
 * nothing.
 */
public class BlankActivityModule extends ReactContextBaseJavaModule {

    public BlankActivityModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BlankActivity";
    }

    /**
     * H5调原生支付
     */
    @ReactMethod
    public void startPay(final String from) {
        // Kept in a final local so the posted Runnable calls the same instance that passed the
        // type check, even if another activity comes to the front first.
        final Activity activity = getCurrentActivity();
        // instanceof is false for null, so with no foreground activity the call is dropped as
        // well, without any error to JS.
        if (activity instanceof BlankActivity) {
            // runOnUiThread runs the Runnable at once when already on the main thread, otherwise
            // it queues it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BlankActivity) activity).startPay(from);
                }
            });
        } else if (activity instanceof LoginActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((LoginActivity) activity).startPay(from);
                }
            });
        }
    }

    /**
     * 支付宝支付
     */
    @ReactMethod
    public void startAliPay(final String orderStr) {
        final Activity activity = getCurrentActivity();
        // Same two-way dispatch as startPay; orderStr is not checked or parsed here.
        if (activity instanceof BlankActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BlankActivity) activity).startAliPay(orderStr);
                }
            });
        } else if (activity instanceof LoginActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((LoginActivity) activity).startAliPay(orderStr);
                }
            });
        }
    }

    /**
     * 微信支付
     */
    @ReactMethod
    public void startWXPay(final String param) {
        final Activity activity = getCurrentActivity();
        // Same dispatch; param is handed on as the raw string from JS.
        if (activity instanceof BlankActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BlankActivity) activity).startWXPay(param);
                }
            });
        } else if (activity instanceof LoginActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((LoginActivity) activity).startWXPay(param);
                }
            });
        }
    }

    /**
     * 发送登录成功事件到RN端
     */
    @ReactMethod
    public void sendLoginSuccessEvent() {
        final Activity activity = getCurrentActivity();
        // Takes no argument; only the activity type decides which method runs.
        if (activity instanceof BlankActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BlankActivity) activity).sendLoginSuccessEvent();
                }
            });
        } else if (activity instanceof LoginActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((LoginActivity) activity).sendLoginSuccessEvent();
                }
            });
        }
    }
}
