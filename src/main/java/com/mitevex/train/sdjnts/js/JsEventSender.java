/*
 * Pushes named events from native Android code to the React Native JavaScript side. getInstance
 * returns one shared instance. Each sender method builds a fresh WritableMap, fills it with its
 * arguments under fixed keys, and emits it through the RCTDeviceEventEmitter module of the
 * ReactContext the caller passes in. The class keeps no state of its own, so callers must supply a
 * live context on every call, and JS listeners must subscribe to the exact event strings used
 * here. startEncrypt is the one public method that emits nothing; it builds the version query
 * string that sendHttpEncrypt sends.
 */
package com.mitevex.train.sdjnts.js;

import android.os.Build;
import android.util.Log;

import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.application.AppConifg;
import com.mitevex.train.sdjnts.uitl.Logger;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class JsEventSender {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns the same
     * object on every thread.
     */
    private static final JsEventSender JSEVENTSENDER = new JsEventSender();

    public static JsEventSender getInstance() {
        return JSEVENTSENDER;
    }

    /**
     * Private, so the static field above is the only instance there can be.
     */
    private JsEventSender() {

    }

    public void goNextVideo(final ReactContext reactContext) {
        // The map is left empty, so JS listeners receive an object with no keys. A null
        // reactContext throws NullPointerException on the next line, and the same holds for every
        // sender below.
        WritableMap params = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("goNextVideo", params);
    }

    /**
     * 视频是否有试题
     */
    public void showVideoFinalTest(final ReactContext reactContext) {
        WritableMap params = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("showVideoFinalTest", params);
    }

    public void clickLinearPrompt(final ReactContext reactContext) {
        WritableMap params = Arguments.createMap();
        // The emitted event is oppositeShowFaceWindow, not clickLinearPrompt, so JS code must
        // listen for that string.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("oppositeShowFaceWindow", params);
    }

    public void startIdentify(final ReactContext reactContext) {
        WritableMap params = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("startIdentify", params);
    }


    public void sendLoginSuccessEvent(final ReactContext reactContext) {
        WritableMap params = Arguments.createMap();
        // The result flag is fixed to true; this method only reports success, and no failure value
        // is ever put here.
        params.putBoolean("result", true);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("loginResult", params);
    }

    public void sendUpdateEvent(final ReactContext reactContext) {
        WritableMap params = Arguments.createMap();
        // updateApp is fixed to true, so listeners learn only that the event fired.
        params.putBoolean("updateApp", true);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("updateApp", params);
    }

    public void downloadprogress(String progressjson, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // The progress arrives already serialized and is forwarded as a plain string under the
        // progress key, so JS must parse it itself.
        map.putString("progress", progressjson);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("getProgress", map);
    }

    public void sendDWList(String result, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // sendDWList, getSearchJSON, getExSearchJSON and getFCtype all put their data under the
        // key json, so only the event name tells their payloads apart.
        map.putString("json", result);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("getJson", map);
    }

    public void getPdfDWList(String pdfjson, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        map.putString("pdfjson", pdfjson);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("getpdfJson", map);
    }


    public void getSPPdfDWList(String num, String pdfjson, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // pdfjson goes out under the key sppdfjson, and num is passed through as a string, not a
        // number.
        map.putString("sppdfjson", pdfjson);
        map.putString("num", num);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("getsppdfJson", map);
    }


    public void getPdfpos(String pos, final ReactContext reactContext) {


        WritableMap map = Arguments.createMap();
        // pos is sent as text, so JS must convert it before using it as an index.
        map.putString("pos", pos);

        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("getpos", map);
    }

    /**
     * 播放视频进度返回
     */
    public void sendPlayVideoEvent(int time, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // putInt keeps time as a JS number, unlike most payloads in this class, which are strings.
        map.putInt("time", time);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("playTime", map);
    }

    /**
     * 点击了停止播放有视频 停止定时器
     */
    public void sendClickStopVideoEvent(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sendClickStopVideoEvent", map);
    }

    /**
     * 观看学习记录
     */
    public void sendClickPlayVideoEvent(String watchInfo, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        map.putString("watchInfo", watchInfo);
        // The event is named onClickPlay while the payload key is watchInfo.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onClickPlay", map);
    }

    /**
     * 视频播放完成
     */
    public void onFinish(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onFinish", map);
    }

    public void onInterval(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onInterval", map);
    }

    public void sendLoadImage(String imageUrl, String localPath, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        map.putString("url", imageUrl);
        map.putString("imagePath", "file:///" + localPath);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onLoadImage", map);
    }


    public void upUserdata(String token, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // The token is put in the map and emitted under upuserdata; the log line records only that
        // one arrived, not its value.
        map.putString("token", token);
        Log.e("token", "token received");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("upuserdata", map);
    }

    public void getSearchJSON(String result, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        map.putString("json", result);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("searchjson", map);
    }

    public void getExSearchJSON(String result, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        map.putString("json", result);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ex_searchjson", map);
    }

    public void getFCtype(String result, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        map.putString("json", result);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("Fc_type_json", map);
    }

    public void getHtmlString(String result, String type, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        map.putString("html", result);
        // Both strings are forwarded unchanged; type travels beside the html so one
        // get_html_string listener can handle several sources.
        map.putString("type", type);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("get_html_string", map);
    }

    public void getpalying(boolean result, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // Concatenating with an empty string turns the boolean into the text true or false, so JS
        // receives a string, and a plain truthiness test passes for both values.
        map.putString("play", result + "");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("playing", map);
    }

    public void startCourseRN(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // The event string startCoureseRn is used exactly as spelled, and JS listeners must match
        // it.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("startCoureseRn", map);
    }

    public void payResult(Boolean success, final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // success is a boxed Boolean while putBoolean takes a primitive, so a null argument throws
        // NullPointerException on unboxing before anything is emitted.
        map.putBoolean("success", success);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("payResult", map);
    }

    public void eaxmEnd(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("eaxmEnd", map);
    }

    /**
     * 保存
     */
    public void SaveVideoProgress(final ReactContext reactContext, String json) {
        // From here on most senders take the context first and the data second, the reverse of the
        // methods above, so callers must mind the argument order.
        WritableMap map = Arguments.createMap();
        // Payload key and event name are both video_progress_json; the local-progress and download
        // senders below follow the same pattern of key equal to event name.
        map.putString("video_progress_json", json);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("video_progress_json", map);
    }

    /**
     * 保存
     */
    public void SaveVideoLoaclProgress(final ReactContext reactContext, String json) {
        Logger.e( "发送本地播放视频，进度保存");
        WritableMap map = Arguments.createMap();
        map.putString("videoLocalProgressjson", json);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("videoLocalProgressjson", map);
    }

    /**
     * 发送版本号
     */
    public void getVersion(final ReactContext reactContext, String version) {
        WritableMap map = Arguments.createMap();
        // Only forwards the version string it is given; it does not look the version up itself.
        map.putString("apk_version", version);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("apk_version", map);
    }

    /**
     * 发送下载视频进度
     */
    public void sendDownloadProgress(final ReactContext reactContext, String json) {
        WritableMap map = Arguments.createMap();
        map.putString("video_download_json", json);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("video_download_json", map);
    }

    /**
     * 发送下载成功
     */
    public void sendDownloadSuccess(final ReactContext reactContext, String json) {
        WritableMap map = Arguments.createMap();
        map.putString("video_download_success", json);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("video_download_success", map);
    }

    /**
     * 发送下载列表
     */
    public void sentDownloadClassList(final ReactContext reactContext, String json) {
        WritableMap map = Arguments.createMap();
        map.putString("video_download_list", json);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("video_download_list", map);
    }


    /**
     * android 调 点击下载某门课程
     */
    public void onDownloadClick(final ReactContext reactContext, String myclassId) {
        WritableMap map = Arguments.createMap();
        // onlinePlayClick uses the same myClassId key, so one payload shape fits both events.
        map.putString("myClassId", myclassId);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("downloadClick", map);
    }

    /**
     * 点击在线学习
     */
    public void onlinePlayClick(final ReactContext reactContext, String myclassId) {
        Logger.e(getClass().getSimpleName(), "onlinePlayClick");
        WritableMap map = Arguments.createMap();
        map.putString("myClassId", myclassId);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onlinePlayClick", map);
    }

    /**
     * 返回主界面事件
     */
    public void goBackHome(final ReactContext reactContext, String type) {
        WritableMap map = Arguments.createMap();
        // The type argument is sent under the key year.
        map.putString("year", type);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("goBackHome", map);
    }


    /**
     * 如果是h5页面，跑去判断是否需要去支付
     */
    public void sendCheckH5Pay(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // year is set to an empty string rather than left out, so the payload has the same key as
        // goBackHome's.
        map.putString("year", "");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("checkH5Pay", map);
    }

    public void sendHttpEncrypt(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // The string is built synchronously by startEncrypt on the calling thread before the event
        // is emitted.
        map.putString("versionStr", startEncrypt());
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("versionStr", map);
    }

    public String startEncrypt() {
        System.out.println("startEncrypt:");
        // Joins the app version name, a fixed platform=android pair, the SDK level and a trailing
        // time= with nothing after it; for version 2.1.0 on API 30 the result is
        // 2.1.0&platform=android&osversion=30&time= and is returned as built.
        String versionQuery = AppConifg.getVersionName(MainApplication.getInstance()) + "&platform=android" +
                "&osversion=" + Build.VERSION.SDK_INT + "&time=";

        System.out.println("s1:" + versionQuery);
        return versionQuery;
    }


    public void sendTestProgress(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // watchInfo carries the literal text currentReactContext, not a context object.
        map.putString("watchInfo", "currentReactContext");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sendTestProgress", map);
    }

    /**
     * 发送离线数据
     */
    public void sendOffLineLearn(final ReactContext reactContext) {
        Logger.e("sendOffLineLearn");
        WritableMap map = Arguments.createMap();
        // The payload holds the constant string offLineLearn, the same text as the event name.
        map.putString("offLineLearn", "offLineLearn");
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("offLineLearn", map);
    }

    /**
     * 认证完成返回后,通知rn
     */
    public void commitInfoEvent(final ReactContext reactContext) {
        Logger.e("commitInfo", "commitInfo");
        WritableMap map = Arguments.createMap();
        // commitInfoEvent, updateUnCommitInfo, jumpToUpdateInfo, startFaceConfirm and
        // cleanLoginInfo all emit empty maps; the event name is the whole message.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("commitInfo", map);
    }

    /**
     * 提交认证信息
     */
    public void updateUnCommitInfo(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        // The event string UnCommitInfo differs from the method name, and JS must use this
        // spelling.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("UnCommitInfo", map);
    }


    public void jumpToUpdateInfo(final ReactContext reactContext) {
        WritableMap map = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("jumpToUpdateInfo", map);
    }


    public void startFaceConfirm(final ReactContext reactContext) {
        Logger.e("startFaceConfirm", "startFaceConfirm");
        WritableMap map = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("startFaceConfirm", map);
    }

    /**
     * 清楚登录信息
     */
    public void cleanLoginInfo(final ReactContext reactContext) {
        Logger.e("cleanLoginInfo", "cleanLoginInfo");
        WritableMap map = Arguments.createMap();
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("cleanLoginInfo", map);
    }

    /**
     * 发送下载渠道和版本号
     */
    public void postAppInfo(final ReactContext reactContext, String channelName, String versionName) {
        Logger.e("postAppInfo", "postAppInfo");
        WritableMap map = Arguments.createMap();
        // Both strings pass through unchanged; no defaults are filled in for null values.
        map.putString("channelName", channelName);
        map.putString("versionName", versionName);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("postAppInfo", map);
    }

    /**
     * 显示dialog
     */
    public void showRNDialog(final ReactContext reactContext, String type, String message) {
        Logger.e("showRNDialog", "showRNDialog");
        WritableMap map = Arguments.createMap();
        // type and message are forwarded as given, leaving the choice of how to show the dialog to
        // the JS side.
        map.putString("type", type);
        map.putString("message", message);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("showRNDialog", map);
    }

    /**
     * 将系统信息通知rn
     */
    public void sendSystemData(final ReactContext reactContext, String deviceToken, String sv, String sm, String netWorkType, String ipAddress) {
        Logger.e("sendSystemData", "sendSystemData");
        WritableMap map = Arguments.createMap();
        // All five values are Strings put under keys equal to the parameter names, so two swapped
        // arguments at a call site compile without error and reach JS under the wrong keys.
        map.putString("deviceToken", deviceToken);
        map.putString("sv", sv);
        map.putString("sm", sm);
        map.putString("netWorkType", netWorkType);
        map.putString("ipAddress", ipAddress);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("sendSystemData", map);
    }

    /**
     * 照向改变了
     */
    public void sendCameraState(final ReactContext reactContext, boolean isCameraOpen) {
        WritableMap map = Arguments.createMap();
        // putBoolean keeps isCameraOpen a real JS boolean, and the event name matches the key.
        map.putBoolean("isCameraOpen", isCameraOpen);
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("isCameraOpen", map);
    }
}
