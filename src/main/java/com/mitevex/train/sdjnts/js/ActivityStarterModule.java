/*
 * React Native bridge module whose methods each take the foreground activity from
 * getCurrentActivity, return silently when it is null, build an explicit Intent for one native
 * screen and start it from that activity. Arguments go into extras unchanged, except in
 * startVideoActivity, which parses one JSON string and copies only the keys listed in the three
 * arrays below, each read with the getter for its type. Nothing is reported back to JS on any
 * path.
 */
package com.mitevex.train.sdjnts.js;

import android.app.Activity;
import android.content.Intent;

import com.mitevex.train.sdjnts.ui.BlankActivity;
import com.mitevex.train.sdjnts.ui.LandActivity;
import com.mitevex.train.sdjnts.ui.LoginActivity;
import com.mitevex.train.sdjnts.ui.VideoActivity;
import com.mitevex.train.sdjnts.ui.WebActivity;
import com.mitevex.train.sdjnts.uitl.Logger;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开原生页面，JS 端以 NativeModules.ActivityStarter 调用。每个页面只带它读取的 intent extras。
 * 页面从前台的 Activity 打开；没有前台 Activity 时不做任何事。
 */
public class ActivityStarterModule extends ReactContextBaseJavaModule {

    // VideoActivity 读取的 extras，按类型分组
    private static final String[] VIDEO_STRING_EXTRAS = {"bussId", "classId", "className", "classBeanJson",
            "COUNT_TIMING", "GET_CURRENT_QUESTION", "name", "type_state", "startTime", "endTime", "vid"};
    /**
     * Read with getBoolean, which accepts true/false or the strings "true"/"false"; any other
     * value throws and cancels the launch.
     */
    private static final String[] VIDEO_BOOLEAN_EXTRAS = {"type", "isAlive", "isFace"};
    /**
     * Read with getInt, which truncates decimals (2.7 becomes 2) and also accepts numeric strings.
     */
    private static final String[] VIDEO_INT_EXTRAS = {"buyPatternNum", "playMode"};

    public ActivityStarterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // JS finds this module under NativeModules by this exact name.
        return "ActivityStarter";
    }

    /**
     * 播放页
     *
     * @param json VideoActivity 的 extras，一个 JSON 对象；没有给出的键用页面的默认值。
     *             isFace 打开拍照面板，type 和 vid 一起给出时立即播放该 vid。
     */
    @ReactMethod
    public void startVideoActivity(String json) {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, VideoActivity.class);
        try {
            // Input that is not a JSON object throws JSONException, and nothing is started.
            JSONObject extras = new JSONObject(json);
            for (String key : VIDEO_STRING_EXTRAS) {
                // Keys absent from the JSON are left out of the intent rather than sent as null,
                // and keys not listed in the arrays are ignored.
                if (extras.has(key)) {
                    // getString also turns non-string values into text, so a number 12 arrives as
                    // "12".
                    intent.putExtra(key, extras.getString(key));
                }
            }
            for (String key : VIDEO_BOOLEAN_EXTRAS) {
                if (extras.has(key)) {
                    intent.putExtra(key, extras.getBoolean(key));
                }
            }
            for (String key : VIDEO_INT_EXTRAS) {
                if (extras.has(key)) {
                    intent.putExtra(key, extras.getInt(key));
                }
            }
        } catch (JSONException e) {
            // A type error in any of the three loops also lands here, so a partly filled intent is
            // never started.
            Logger.e("ActivityStarter", "startVideoActivity: " + e.getMessage());
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * @param moduleName 页面显示的 RN 组件；bussId 传给它的 props
     */
    @ReactMethod
    public void startBlankActivity(String moduleName, String bussId) {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, BlankActivity.class);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("bussId", bussId);
        activity.startActivity(intent);
    }

    /**
     * @param moduleName 页面显示的 RN 组件；bussId 传给它的 props
     */
    @ReactMethod
    public void startLoginActivity(String moduleName, String bussId) {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("moduleName", moduleName);
        intent.putExtra("bussId", bussId);
        activity.startActivity(intent);
    }

    /**
     * 网页（直播）
     *
     * @param title 标题为空时显示"直播"
     */
    @ReactMethod
    public void startWebActivity(String title, String url, String shareTitle, String shareImg, String shareLink) {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        // No default is applied here; an empty title is passed on as is.
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareImg", shareImg);
        intent.putExtra("shareLink", shareLink);
        activity.startActivity(intent);
    }

    @ReactMethod
    public void startLandActivity() {
        Activity activity = getCurrentActivity();
        if (null == activity) {
            return;
        }
        // Takes no extras.
        activity.startActivity(new Intent(activity, LandActivity.class));
    }
}
