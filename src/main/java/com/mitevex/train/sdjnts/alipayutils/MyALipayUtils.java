/*
 * Runs Alipay payment off the main thread and reports a boolean outcome to the React Native script
 * layer. The constructor is private, so instances come only from ALiPayBuilder.
 */
package com.mitevex.train.sdjnts.alipayutils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.mitevex.train.sdjnts.MainApplication;
import com.mitevex.train.sdjnts.js.JsEventSender;
import com.mitevex.train.sdjnts.uitl.Logger;

import java.util.Map;

/**
 * 支付宝支付：在子线程里用 PayTask.payV2 付款（它会阻塞到支付结束），
 * 回到主线程把结果以 payResult 事件交给脚本端，resultStatus 为 9000 才是支付成功。
 */
public class MyALipayUtils {

    private MyALipayUtils() {
    }

    /**
     * @param orderInfo 服务端生成并签名的支付宝订单串
     */
    public void toALiPay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // The second argument true lets the SDK show its loading UI. The call blocks this
                // worker thread until the user finishes or leaves payment.
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Logger.e("支付宝支付", "支付结果:" + result);
                final boolean success = "9000".equals(result.get("resultStatus"));
                // The outcome is posted back to the UI thread before it is handed to the current
                // React context.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsEventSender.getInstance().payResult(success,
                                MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
                    }
                });
            }
        }).start();
    }

    public static class ALiPayBuilder {

        public ALiPayBuilder() {
        }

        public MyALipayUtils build() {
            return new MyALipayUtils();
        }
    }
}
