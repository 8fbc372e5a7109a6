package com.alipay.sdk.app;

/** Test-only: makes the PayTask stand-in answer paid ("9000") or, as it does by itself, unpaid. */
public final class PayTaskAnswer {

    public static void paid(boolean paid) {
        PayTask.resultStatus = paid ? "9000" : "6001";
    }
}
