// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (a billing service that is not served
// here). It takes no payment: payV2 always answers unpaid, resultStatus "6001" (the SDK's
// "user cancelled"), in the SDK's result-map shape (resultStatus, result, memo).
// Only tests, from their own code in this package, may set the answer to paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The answer's resultStatus; no production code changes it. */
    static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * The SDK's payV2 blocks until the payment ends, so callers run it off the UI thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
