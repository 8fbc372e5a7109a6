/*
 * Drives the native module that the script side calls, inside Robolectric, and checks what it
 * sends back: events caught by the base class, callbacks, dialogs, started activities, toasts and
 * the camera. Each test starts from a freshly launched MainActivity. The events map keeps only the
 * latest payload for each name, so a test that needs an earlier payload reads it before calling
 * again.
 */
package com.mitevex.train.sdjnts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.mitevex.train.sdjnts.myversion.CommitInfoDialog;
import com.mitevex.train.sdjnts.myversion.CustomUpdateDialog;
import com.mitevex.train.sdjnts.myversion.FaceConfirmDialog;
import com.mitevex.train.sdjnts.myversion.UpdateInfoDialog;
import com.mitevex.train.sdjnts.ui.LoginActivity;
import com.mitevex.train.sdjnts.ui.MyJavascriptInterface;
import com.mitevex.train.sdjnts.ui.StudyCompleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityModuleTest extends MainActivityTestBase {

    @Test
    public void versionNameGoesToScriptAndCallback() {
        // getVersion answers with an apk_version event carrying the version name, 1.0.0 in this
        // build.
        module.getVersion();
        assertEquals("1.0.0", events.get("apk_version").getString("apk_version"));
        // A one-slot array lets the lambda write the callback's argument back to the test.
        String[] answer = new String[1];
        module.getBAESencrypt(args -> answer[0] = (String) args[0]);
        assertEquals("1.0.0", answer[0]);
    }

    @Test
    public void appDataCarriesManifestChannel() {
        // channelName comes from the manifest's meta-data and is expected here as official,
        // alongside the version name.
        module.getAppData();
        assertEquals("official", events.get("postAppInfo").getString("channelName"));
        assertEquals("1.0.0", events.get("postAppInfo").getString("versionName"));
    }

    @Test
    public void systemDataOnMobileNetwork() {
        module.getSystemData();
        // The first payload is taken before the second call replaces it in the map.
        ReadableMap first = events.get("sendSystemData");
        module.getSystemData();
        String token = first.getString("deviceToken");
        assertFalse(token.isEmpty());
        // Both calls report the same deviceToken, which shows the device ID is kept once it has
        // been made.
        assertEquals(token, events.get("sendSystemData").getString("deviceToken"));
        assertEquals(Build.VERSION.RELEASE, first.getString("sv"));
        assertEquals(Build.MODEL, first.getString("sm"));
        // No network was set up, so this relies on Robolectric's default active network, which is
        // a mobile one.
        assertEquals("mobile", first.getString("netWorkType"));
    }

    @Test
    public void wifiIpAndNoNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected Wi-Fi one, so the module reports wifi and reads the
        // address from WifiManager.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setConnectionInfo(wifi);
        module.getSystemData();
        assertEquals("wifi", events.get("sendSystemData").getString("netWorkType"));
        assertEquals("192.168.1.23", events.get("sendSystemData").getString("ipAddress"));

        // Clearing the active network gives the no-connection case.
        shadowOf(cm).setActiveNetworkInfo(null);
        module.getSystemData();
        assertEquals("none", events.get("sendSystemData").getString("netWorkType"));
        assertEquals("", events.get("sendSystemData").getString("ipAddress"));
    }

    @Test
    public void commitAndRealNameDialogs() {
        module.showCommitInfoDialog("会计一班");
        Dialog commit = ShadowDialog.getLatestDialog();
        // The content is a Spanned text, and its first foreground-colour span must cover exactly
        // the class name.
        Spanned text = (Spanned) ((TextView) commit.findViewById(R.id.tv_content)).getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("会计一班", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        assertEquals(Color.parseColor("#5B85F3"), span.getForegroundColor());
        // The confirm button both closes the dialog and emits commitInfo.
        commit.findViewById(R.id.btn_update).performClick();
        assertFalse(commit.isShowing());
        assertNotNull(events.get("commitInfo"));

        module.showCommitInfoDialog("会计一班");
        Dialog again = ShadowDialog.getLatestDialog();
        // closeCommitInfoDialog dismisses the open dialog from native code, without a click.
        module.closeCommitInfoDialog();
        assertFalse(again.isShowing());

        module.showUpdateInfoDialog();
        Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn_update);
        assertEquals("知道了", ok.getText().toString());
        // Clicking this button is what sends jumpToUpdateInfo to the script side.
        ok.performClick();
        assertNotNull(events.get("jumpToUpdateInfo"));
    }

    @Test
    public void dialogButtonsWithoutListenersOnlyClose() {
        // Dialogs built without listeners must still close on either button; each dialog is shown
        // again before its second button is clicked.
        for (Dialog d : new Dialog[]{new CommitInfoDialog.Builder(activity).create(), new UpdateInfoDialog.Builder(activity).create(),
                new CustomUpdateDialog.Builder(activity).create(), new FaceConfirmDialog.Builder(activity).create()}) {
            for (int button : new int[]{R.id.btn_cancel, R.id.btn_update}) {
                d.show();
                d.findViewById(button).performClick();
                assertFalse(d.isShowing());
            }
        }
    }

    @Test
    public void studyCompleteOpensOnlyFromTheMainScreen() {
        // Setting up a LoginActivity for the LoginPage module before the request is the condition
        // under which the study-complete page must not open.
        Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("moduleName", "LoginPage")).setup();
        module.jumpToStudyComplte("张三", "13800000000", "c1", "3701", "会计一班", "Home");
        // Drains every activity that MainActivity started, including the splash, and checks that
        // none of them is StudyCompleteActivity.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(StudyCompleteActivity.class.getName(), i.getComponent().getClassName());
        }
    }

    @Test
    public void studyCompletePageClosesOnlyAfterCommit() {
        // The space in c 1 and the & in 会计&班 check that the values are encoded into the page URL
        // and read back intact.
        module.jumpToStudyComplte("张三", "13800000000", "c 1", "3701", "会计&班", "Home");
        Intent intent = nextStarted(StudyCompleteActivity.class.getName());
        assertEquals("Home", intent.getStringExtra("from"));
        ActivityController<StudyCompleteActivity> controller =
                Robolectric.buildActivity(StudyCompleteActivity.class, intent).setup();
        StudyCompleteActivity page = controller.get();
        WebView web = page.findViewById(R.id.web_op);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("张三", url.getQueryParameter("userName"));
        assertEquals("13800000000", url.getQueryParameter("phoneNum"));
        assertEquals("c 1", url.getQueryParameter("classId"));
        assertEquals("3701", url.getQueryParameter("cardNumber"));
        assertEquals("会计&班", url.getQueryParameter("className"));

        // Back is refused with a toast until the form has been submitted.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("请先提交结业申请数据", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // The WebView's MyJavascriptInterface is called directly, the way the page's script would
        // call it.
        MyJavascriptInterface js = (MyJavascriptInterface) shadowOf(web).getJavascriptInterface("MyJavascriptInterface");
        js.showTips("请填写姓名");
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        js.commitFinish();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Closing is delayed: the page is still open after 900 ms of looper time and closed by
        // 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(page.isFinishing());
        // By the time the page has been destroyed, an UnCommitInfo event has been sent.
        controller.pause().stop().destroy();
        assertNotNull(events.get("UnCommitInfo"));
    }

    @Test
    public void frontCameraOpensAndIsReleased() {
        // checkIsCameraOpen opens the front camera and reports success through the isCameraOpen
        // event.
        module.checkIsCameraOpen();
        assertTrue(events.get("isCameraOpen").getBoolean("isCameraOpen"));
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
        // The opened Camera is read from MainActivity's camera field, to check that releaseCamera
        // frees that same object.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        module.releaseCamera();
        assertTrue(shadowOf(camera).isReleased());
    }
}
