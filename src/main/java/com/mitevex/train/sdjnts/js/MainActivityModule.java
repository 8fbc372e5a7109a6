/*
 * Exposes native Android actions to React Native JavaScript under the module name MainActivity.
 * loadImage and saveBase64 call straight into the MainApplication singleton, and getBAESencrypt
 * answers through a Callback. Every other method looks up the current Activity and, only when it
 * is a MainActivity, posts work to the main thread with runOnUiThread. React methods are called
 * off the main thread, which is why they hop there before calling MainActivity; with no activity
 * in front, or another activity class, the call is dropped and JS is not told.
 */
package com.mitevex.train.sdjnts.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mitevex.train.sdjnts.MainActivity;
import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.application.AppConifg;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class MainActivityModule extends ReactContextBaseJavaModule {

    /**
     * The base class keeps this context, and getCurrentActivity reads it on every call.
     */
    public MainActivityModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS reaches this module as NativeModules.MainActivity, so changing this string breaks
        // every JS caller.
        return "MainActivity";
    }


    @ReactMethod
    public void loadImage(String url, int height, int width) {
        // Runs on the bridge thread, not the UI thread, and passes height before width in the same
        // order the JS call supplies them.
        MainApplication.getInstance().loadImage(url, height, width);
    }

    @ReactMethod
    public void saveBase64(String base64Str) {
        // Hands the whole base64 string to the application object; nothing is returned to JS.
        MainApplication.getInstance().saveBase64(base64Str);
    }

    /**
     * 支付
     *
     * @param payType  1微信   2支付宝
     */
    @ReactMethod
    public void startPay(final String orderStr, final int payType) {
        // Read once and declared final so the Runnable below can use it after this method has
        // returned.
        final Activity activity = getCurrentActivity();
        Log.e("startpay", "1");
        // When no activity is in front, or it is not a MainActivity, the payment request is
        // dropped without any reply to JS.
        if (activity != null) {
            Log.e("startpay", "2");
            if (activity instanceof MainActivity) {
                Log.e("startpay", "3");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // payType 1 goes to startWXPay and 2 to startAliPay; any other value
                        // matches no case, and the Runnable does nothing.
                        switch (payType) {
                            // The casts use the activity checked above, not a fresh getCurrentActivity.
                            case 1:
                                Log.e("startpay", "3 case1");
                                ((MainActivity) activity).startWXPay(orderStr);
                                break;
                            case 2:
                                Log.e("startpay", "3 case2");
                                ((MainActivity) activity).startAliPay(orderStr);
                                break;
                        }
                    }
                });
            }
        }

    }

    @ReactMethod
    public void checkAPK(final boolean needtips, final String url) {
        // This local is effectively final, which lets the anonymous Runnable read it without a
        // final modifier.
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).checkAPK(needtips, url);
                }
            });
        }
    }

    @ReactMethod
    public void getYear() {
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @ReactMethod
    public void gomain() {
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @ReactMethod
    public void getVersion() {
        // The version result is not returned from this method, because it is void; MainActivity
        // must deliver it to JS by some other path.
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).getViersion();
                }
            });
        }
    }

    @ReactMethod
    public void getBAESencrypt(Callback callback) {
        try {
            // Uses the current activity as the context and answers through the callback on both
            // branches, passing an empty string when the name is null or empty, since a React
            // Native Callback may be invoked only once.
            String versionName = AppConifg.getVersionName(getCurrentActivity());
            if (!TextUtils.isEmpty(versionName)) {
                callback.invoke(versionName);
            } else {
                callback.invoke("");
            }
        } catch (IllegalViewOperationException e) {

        }
    }

    @ReactMethod
    public void eaxmEnd() {
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /*
    提示认证信息
     */
    @ReactMethod
    public void showCommitInfoDialog(final String classStyle) {
        // classStyle is passed through unchanged to MainActivity on the UI thread.
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).showCommitInfoDialog(classStyle);
                }
            });
        }
    }

    /**
     * 上传认证信息成功
     */
    @ReactMethod
    public void jumpToStudyComplte(final String userName, final String phoneNum, final String classId, final String cardNumber, final String className, final String from) {
        // All six strings are forwarded in the order received; they share one type, so a swap in
        // the JS call is not caught here.
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).jumpToStudyComplte(userName, phoneNum, classId, cardNumber, className, from);
                }
            });
        }
    }

    /**
     * 提示进入认证界面
     */
    @ReactMethod
    public void showUpdateInfoDialog() {
        // Like the methods below, this only triggers a MainActivity action on the UI thread and
        // sends no reply to JS.
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).showUpdateInfoDialog();
                }
            });
        }
    }

    /**
     * 关闭认证信息提示
     */
    @ReactMethod
    public void closeCommitInfoDialog() {
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).closeCommitInfoDialog();
                }
            });
        }
    }


    /**
     * 获取app信息
     */
    @ReactMethod
    public void getAppData() {
        // Any app data MainActivity gathers is not returned by this call, since it is void.
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).getAppData();
                }
            });
        }
    }

    /**
     * 获取系统信息
     */
    @ReactMethod
    public void getSystemData() {
        // As with getAppData, the system data is not returned from this method.
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).getSystemData();
                }
            });
        }
    }

    /**
     * 检查相机是否打开
     */
    @ReactMethod
    public void checkIsCameraOpen() {
        // The camera state is not returned here; the caller gets nothing back from this void
        // method.
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).checkIsCameraOpen();
                }
            });
        }
    }

    /**
     * 关闭照向
     */
    @ReactMethod
    public void releaseCamera() {
        // Runs the release on the UI thread, and does nothing when MainActivity is not the current
        // activity.
        Activity activity = getCurrentActivity();
        if (null != activity && activity instanceof MainActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).releaseCamera();
                }
            });
        }
    }
}
