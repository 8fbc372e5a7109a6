/*
 * Hosts the React Native screen and serves as the native side of many app features, most of which
 * end by sending a result to JavaScript through the JsEventSender singleton, using the React
 * context held by MainApplication's host. onCreate either closes a duplicate launcher start or
 * opens SplashActivity over the React screen. checkAPK queries an update endpoint and hands newer
 * versions to VersionHelper. Two payment methods start app-based checkout. Two blocking dialogs
 * are kept in fields so they can be dismissed later, and a front-camera probe keeps the opened
 * Camera in a field until releaseCamera frees it.
 */
package com.mitevex.train.sdjnts;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mitevex.train.sdjnts.alipayutils.MyALipayUtils;
import com.mitevex.train.sdjnts.application.AppConifg;
import com.mitevex.train.sdjnts.js.JsEventSender;
import com.mitevex.train.sdjnts.myversion.CommitInfoDialog;
import com.mitevex.train.sdjnts.myversion.UpdateInfoDialog;
import com.mitevex.train.sdjnts.myversion.Version;
import com.mitevex.train.sdjnts.myversion.VersionHelper;
import com.mitevex.train.sdjnts.ui.SplashActivity;
import com.mitevex.train.sdjnts.ui.StudyCompleteActivity;
import com.mitevex.train.sdjnts.uitl.AESUtil;
import com.mitevex.train.sdjnts.uitl.Logger;
import com.mitevex.train.sdjnts.uitl.NetworkUtil;
import com.mitevex.train.sdjnts.uitl.SharedPrefUtil;
import com.mitevex.train.sdjnts.uitl.ToastUtils;
import com.mitevex.train.sdjnts.uitl.UniqueIDUtils;
import com.mitevex.train.sdjnts.uitl.VersionUtil;
import com.mitevex.train.sdjnts.uitl.statusbarutil.StatusBarUtil;
import com.mitevex.train.sdjnts.wxapi.WXPayBean;
import com.mitevex.train.sdjnts.wxapi.WXPayUtils;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.google.gson.Gson;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ReactActivity {

    /**
     * Commit-application dialog from the latest showCommitInfoDialog call, kept so its button
     * handler and closeCommitInfoDialog can dismiss it; null until that method first runs.
     */
    private CommitInfoDialog dialog;
    /**
     * Real-name notice dialog from the latest showUpdateInfoDialog call, kept so its own button
     * handler can dismiss it.
     */
    private UpdateInfoDialog dialog1;

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        // Wraps the root view so the gesture handler library's touch handling reaches the React
        // component tree; the rest of the delegate keeps its default behaviour.
        return new ReactActivityDelegate(this, getMainComponentName()) {

            @Override
            protected ReactRootView createRootView() {
                return new RNGestureHandlerEnabledRootView(MainActivity.this);
            }
        };
    }

    /**
     * Returns the name of the main component registered from JavaScript. This is used to schedule
     * rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "henan_edu";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setImmersiveStatusBar(this, true);

        //判断当前Activity是否是任务栈的根Activity -> 是否是从点击桌面图标进入的app。
        Log.e("isTaskRoot", isTaskRoot() + "===");
        // A non-root MainActivity started by the launcher's MAIN intent means the app's task
        // already exists, so this copy finishes and returns before the splash screen is started a
        // second time; other non-root starts carry on.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            Log.e("action", intentAction + "");
            Log.e("action22", intent.toString());
            Log.e("action11", intent.hasCategory(Intent.CATEGORY_LAUNCHER) + "111");
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                Log.e("sds", "111");
                finish();
                return;
            }
        }
        // Every onCreate that gets past the check, recreations included, opens SplashActivity on
        // top, while this activity stays in the back stack beneath it.
        this.startActivity(new Intent(this, SplashActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Like the other JsEventSender calls here, the event goes through whatever React context the
     * application's host currently holds.
     */
    public void sendUpdate() {
        JsEventSender.getInstance().sendUpdateEvent(MainApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext());
    }

    public void sendLoginSuccessEvent() {
        JsEventSender.getInstance().sendLoginSuccessEvent(MainApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext());
    }

    /**
     * Reads the installed version name through AppConifg and hands it to JavaScript in the
     * getVersion event.
     */
    public void getViersion() {
        String versionName = AppConifg.getVersionName(MainActivity.this);
        JsEventSender.getInstance().getVersion(MainApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext(), versionName);
    }

    /**
     * is_toast marks a user-requested check: it skips the saved update-version filter and adds an
     * up-to-date toast. url is fetched with a GET carrying an apiToken header from AESUtil and
     * type=1, and all outcomes arrive later on the OkHttpUtils callbacks.
     */
    public void checkAPK(boolean is_toast, String url) {
        final String versionName = AppConifg.getVersionName(MainActivity.this);
        OkHttpUtils.get().url(url)
                .addHeader("apiToken", AESUtil.startEncrypt())
                .addParams("type", "1").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("test", "check Apk444" + e.getMessage());
                // Network failures show the retry toast in both modes, automatic checks included.
                ToastUtils.showSimpleToast(MainActivity.this, "网络连接出错，请稍候重试");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.e("test", "check Apk" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // Any respCode other than 200 is silently ignored; a missing attribute, data
                    // or version field throws JSONException, which is only printed.
                    if (jsonObject.getInt("respCode") == 200) {
                        String version = jsonObject.getJSONObject("attribute").getJSONObject("data").getString("version");
                        // Only a positive compareVersion result builds an update; with an equal or
                        // lower result a manual check shows the up-to-date toast and an automatic
                        // one does nothing.
                        if (VersionUtil.compareVersion(version, versionName) > 0) {//向上更新 否则就是向下更新---不提醒
                            String updateVersion = SharedPrefUtil.getInstance().getUpdateVersion();
                            Version version1 = new Version();
                            version1.setUrl(jsonObject.getJSONObject("attribute").getJSONObject("data").getString("url"));
                            // Every update built here is marked forced, whichever mode started the
                            // check.
                            version1.setForce(true);
                            version1.setVersionName(version);
                            if (is_toast) {
                                // The download target is the getCache directory plus edu_app and
                                // the version name, e.g. <cache>/edu_app1.2.0.apk for version
                                // 1.2.0; the flag and the React context are passed through to
                                // VersionHelper.
                                VersionHelper.getInstance().check(MainActivity.this, version1, MainApplication.getInstance().getCache() + "/edu_app" + version1.getVersionName() + ".apk", R.mipmap.ic_launcher, true, MainApplication.getInstance().getReactNativeHost()
                                        .getReactInstanceManager().getCurrentReactContext());
                            } else {
                                // Automatic checks consult the version saved in SharedPrefUtil:
                                // the dialog is shown when that value is the empty literal, or
                                // when the server version compares newer than or equal to it. A
                                // saved 1.3.0 against a server 1.2.0 suppresses the prompt.
                                if (updateVersion == "" || (updateVersion != "" && VersionUtil.compareVersion(version, updateVersion) > 0) || (updateVersion != "" && VersionUtil.compareVersion(version, updateVersion) == 0)) {
                                    VersionHelper.getInstance().check(MainActivity.this, version1, MainApplication.getInstance().getCache() + "/edu_app" + version1.getVersionName() + ".apk", R.mipmap.ic_launcher, true, MainApplication.getInstance().getReactNativeHost()
                                            .getReactInstanceManager().getCurrentReactContext());
                                }

                            }

                        } else {
                            if (is_toast) {
                                ToastUtils.showSimpleToast(MainActivity.this, "当前为最新版本");
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    public void startAliPay(String response) {
        // response is handed unchanged to the Alipay helper; nothing is parsed or checked here.
        new MyALipayUtils.ALiPayBuilder().build().toALiPay(this, response);
    }

    /**
     * 微信支付
     */
    public void startWXPay(String response) {
        try {
            Logger.e("开启微信支付@MainActivity");
            Gson gson1 = new Gson();
            // response is parsed as WXPayBean JSON. Its merchant, prepay, nonce, timestamp and
            // signature values are copied into the builder, while the app id and the fixed
            // Sign=WXPay package come from constants.
            WXPayBean wxPayBean = gson1.fromJson(response, WXPayBean.class);
            Log.e("wxPayBean==", gson1.toJson(wxPayBean));
            new WXPayUtils.WXPayBuilder()
                    .setAppId("YOUR_WECHAT_APP_ID")
                    .setPartnerId(wxPayBean.getMchId())
                    .setPrepayId(wxPayBean.getPrepayId())
                    .setNonceStr(wxPayBean.getNonceStr())
                    .setPackageValue("Sign=WXPay")
                    .setTimeStamp(wxPayBean.getTimeStamp())
                    .setSign(wxPayBean.getSign())
                    .build().toWXPayNotSign(this, "YOUR_WECHAT_APP_ID");
        } catch (Exception e) {
            // Any failure, such as malformed JSON, is only logged: no payment starts and
            // JavaScript gets no event from here.
            Logger.e("调用微信支付出错@MainActivity:" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Blocks the user with a non-cancelable dialog naming className; the only exit is the submit
     * button, which dismisses it and sends commitInfoEvent to JavaScript.
     */
    public void showCommitInfoDialog(String className) {
        // The highlight span runs from 8 to className.length()+8 because the fixed prefix before
        // the class name is eight characters long; for className "A1" the coloured range is 8 to
        // 10.
        dialog = new CommitInfoDialog.Builder(this)
                .setTitle("提交结业申请")
                .setContentColorFul("检测到您尚有班级" + className + "未提交结业申请，请提交您的结业申请后再学习，谢谢配合！！", 8, className.length() + 8, "#5B85F3")
                .setCancelable(false)
                .setShowCancel(false)
                .setUpdateText("提交")
                .setUpdateListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        JsEventSender.getInstance().commitInfoEvent(MainApplication.getInstance().getReactNativeHost()
                                .getReactInstanceManager().getCurrentReactContext());
                    }
                }).create();
        // Each call replaces the stored dialog, so closeCommitInfoDialog reaches only the most
        // recent one.
        dialog.show();
    }

    /**
     * Forwards all six strings as intent extras keyed by their parameter names and opens
     * StudyCompleteActivity over this screen.
     */
    public void jumpToStudyComplte(String userName, String phoneNum, String classId, String cardNumber, String className, String from) {
        Intent intent = new Intent(MainActivity.this, StudyCompleteActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("classId", classId);
        intent.putExtra("cardNumber", cardNumber);
        intent.putExtra("className", className);
        intent.putExtra("from", from);
        startActivity(intent);
    }

    /**
     * Shows the non-cancelable real-name notice; its single button dismisses it and sends the
     * jumpToUpdateInfo event to JavaScript.
     */
    public void showUpdateInfoDialog() {
        dialog1 = new UpdateInfoDialog.Builder(this)
                .setTitle("实名认证")
                .setContent("根据山东省人民政府办公厅印发的《山东省职业技能提升行动实施方案（2019-2021年）》的通知和山东省人力资源和社会保障厅山东省财政厅关于印发《山东省职业技能提升动( 2019- 2021 年)专账资金管助法》的通知要求，职业技能提升线上培训必须实施人员监管，确保本人亲自参与培训方可申请补贴，因此需采集学员人脸信息，便于后续补贴申请")
                .setTips("我们承诺：此平台收集的基本信息以及人脸信息均作为学员向监管部门申请培训补贴的证明材料使用，禁做他用，请学员放心使用！")
                .setCancelable(false)
                .setShowCancel(false)
                .setUpdateText("知道了")
                .setUpdateListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                        JsEventSender.getInstance().jumpToUpdateInfo(MainApplication.getInstance().getReactNativeHost()
                                .getReactInstanceManager().getCurrentReactContext());
                    }
                }).create();
        dialog1.show();
    }

    /**
     * Dismisses the last commit dialog if one was ever created; called before showCommitInfoDialog
     * it only logs.
     */
    public void closeCommitInfoDialog() {
        Log.e("closeCommitInfoDialog", "123");
        if (dialog != null) {
            Log.e("closeCommitInfoDialog", "666");
            dialog.dismiss();
        }
    }

    /**
     * Reads the channel value that VersionUtil.getAppData returns for the key UMENG_CHANNEL and
     * the version name, then posts both to JavaScript in one postAppInfo event.
     */
    public void getAppData() {
        // 友盟统计渠道号
        String umeng_channel = VersionUtil.getAppData(this, "UMENG_CHANNEL");
        // 当前版本号
        String versionName = VersionUtil.getVersionName(this);
        Log.e("umeng_channel", umeng_channel + "");
        Log.e("versionName", versionName + "");
        JsEventSender.getInstance().postAppInfo(MainApplication.getInstance().getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext(), umeng_channel, versionName);
    }

    /**
     * Collects device id, model, OS version and network type, then sends them with an IP address
     * in one sendSystemData event, whose arguments take the version before the model.
     */
    public void getSystemData() {
        // 设备号
        String deviceToken = UniqueIDUtils.getUniqueID(this);
        // 手机型号
        String sm = VersionUtil.getSystemModel(this);
        // 系统版本号
        String sv = VersionUtil.getSystemVersion(this);
        // 当前网络类型
        String nt = NetworkUtil.getNetworkType(this);
        // ip
        String ip = "";
        // Only the wifi and mobile branches fill ip, using the Wi-Fi address or the host address;
        // for any other network type the empty string is sent.
        if (nt == "wifi") {
            ip = NetworkUtil.getWifiIpAddress(this);
        } else if (nt == "mobile") {
            ip = NetworkUtil.getHostIp();
        }
        Log.e("deviceToken", deviceToken);
        Log.e("sm", sm);
        Log.e("sv", sv);
        JsEventSender.getInstance().sendSystemData(MainApplication.getInstance().getReactNativeHost().
                        getReactInstanceManager().getCurrentReactContext(), deviceToken,
                sv, sm, nt, ip);
    }

    /**
     * Probes the front camera by opening it and reports true to JavaScript only when the open
     * returns a Camera; an exception or a null result reports false.
     */
    public void checkIsCameraOpen() {
        boolean isopen = true;
        // 保存到成员变量，以便 releaseCamera 释放
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        } catch (RuntimeException e) {
            // 摄像头被占用或已打开
            isopen = false;
        }
        Log.e("checkIsCameraOpen_qaq", "5555");
        if (camera == null) {
            isopen = false;
        }
        Log.e("checkIsCameraOpen", isopen + "&");
        JsEventSender.getInstance().sendCameraState(MainApplication.getInstance().getReactNativeHost().
                getReactInstanceManager().getCurrentReactContext(), isopen);
    }

    /**
     * Camera opened by checkIsCameraOpen; null when none is held.
     */
    private Camera camera;

    public void releaseCamera() { // 当camera不使用时，需要进行释放
        // Clearing the field after release makes any further call a no-op until the camera is
        // opened again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            Log.e("releaseCamera", "camera_release_success");
        }
    }

}
