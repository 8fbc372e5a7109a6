/*
 * Checks the payment paths from script call to script event. A WeChat order goes to the OpenSDK, a
 * WeChat answer comes back through WXPayEntryActivity, an Alipay order gets its answer from
 * PayTask, and the H5 pay page does both. Each test launches MainActivity, records in order only
 * payResult events (with their success flag) and checkH5Pay events, and reads log output by tag.
 */
package com.mitevex.train.sdjnts;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTaskAnswer;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.mitevex.train.sdjnts.js.MainActivityModule;
import com.mitevex.train.sdjnts.ui.BlankActivity;
import com.mitevex.train.sdjnts.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * A WeChat order in the shape that WXPayBean reads.
     */
    private static final String WX_ORDER = "{\"mchId\":\"1900000109\",\"prepayId\":\"wx201410272009395522657a690389285100\","
            + "\"nonceStr\":\"5K8264ILTKCH16CQ2502SI8ZNMTM67VS\",\"timeStamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}";
    /**
     * The log line that WXPayUtils writes; it ends in false because the OpenSDK does not accept
     * the request here.
     */
    private static final String WX_SENT = "prepayId=wx201410272009395522657a690389285100 微信已接收请求:false";

    private final List<String> events = new ArrayList<>();
    private Application app;
    private MainActivityModule module;

    @Before
    public void launchApp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        ReactContext ctx = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        ctx.addJSEventListener((name, data) -> {
            if (name.equals("payResult")) {
                events.add(name + ":" + ((WritableMap) data).getBoolean("success"));
            } else if (name.equals("checkH5Pay")) {
                events.add(name);
            }
        });
        module = ctx.getNativeModule(MainActivityModule.class);
    }

    @After
    public void unpaidAgain() {
        // PayTask's answer is a static field, so it is reset after each test to keep a paid answer
        // from leaking into the next one.
        PayTaskAnswer.paid(false);
    }

    @Test
    public void weChatOrderFromScriptGoesToOpenSdkAndNothingIsPaid() {
        module.startPay(WX_ORDER, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logs("微信支付").contains(WX_SENT));
        assertEquals(asList(), events);
    }

    @Test
    public void malformedWeChatOrderIsLoggedAndOtherPayTypesDoNothing() {
        module.startPay("not an order", 1);
        // Pay type 3 is neither WeChat (1) nor Alipay (2) and must leave no trace.
        module.startPay(WX_ORDER, 3);
        shadowOf(Looper.getMainLooper()).idle();

        // The unparseable order fails before WXPayUtils runs, so only the sdjnts error line
        // appears and neither payment tag has any log.
        assertTrue(logs("sdjnts").contains("调用微信支付出错@MainActivity"));
        assertEquals("", logs("微信支付") + logs("支付宝支付"));
        assertEquals(asList(), events);
    }

    @Test
    public void weChatPayResponseReachesScriptAsPayResult() {
        // A cancel and then a success, each delivered to its own WXPayEntryActivity, give false
        // and then true, and both pages finish.
        Activity cancelled = weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        Activity paid = weChatAnswers(BaseResp.ErrCode.ERR_OK);

        assertEquals(asList("payResult:false", "payResult:true"), events);
        assertTrue(cancelled.isFinishing() && paid.isFinishing());
    }

    @Test
    public void aliPayAnswersScriptPaidOnlyFor9000() throws InterruptedException {
        module.startPay("app_id=2015052600090779&biz_content=order1", 2);
        // The Alipay answer arrives only after background work, so the test waits for the event
        // before changing the answer.
        awaitEvents(1);
        // From here on PayTask answers 9000, the only status reported as paid.
        PayTaskAnswer.paid(true);
        module.startPay("app_id=2015052600090779&biz_content=order2", 2);
        awaitEvents(2);

        assertEquals(asList("payResult:false", "payResult:true"), events);
    }

    @Test
    public void h5PayGoesToWeChatOrAliPayAndResultAsksScriptToCheck() throws InterruptedException {
        // A BlankActivity opened as the H5Pay module for business id 42 has its own startPay,
        // which takes JSON with payType and orderStr.
        BlankActivity blank = Robolectric.buildActivity(BlankActivity.class, new Intent(app, BlankActivity.class)
                .putExtra("moduleName", "H5Pay").putExtra("bussId", "42")).setup().get();

        blank.startPay("{\"payType\":1,\"orderStr\":" + WX_ORDER + "}");
        assertTrue(logs("微信支付").contains(WX_SENT));

        blank.startPay("{\"payType\":2,\"orderStr\":\"app_id=2015052600090779&biz_content=order3\"}");
        awaitEvents(1);
        // The result coming back to the page with request code 1 makes it send checkH5Pay.
        blank.onActivityResult(1, Activity.RESULT_OK, null);

        assertEquals(asList("payResult:false", "checkH5Pay"), events);
    }

    /** The WeChat app's answer, sent through the OpenSDK's own channel to the app's WXPayEntryActivity. */
    private Activity weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Clearing earlier starts makes the next started activity the one that send delivers.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(MMessageActV2.send(app, args));
        Intent delivered = shadowOf(app).getNextStartedActivity();
        // Setting up the activity runs onCreate, which hands the delivered intent to the OpenSDK
        // and from there to onResp.
        return Robolectric.buildActivity(WXPayEntryActivity.class, delivered).setup().get();
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Waits up to 500 rounds of 10 ms, about 5 s, idling the main looper each round; it does
        // not fail on time-out and leaves that to the caller's asserts.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String logs(String tag) {
        // Joins the messages logged under the tag, one per line; no entries give an empty string.
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
