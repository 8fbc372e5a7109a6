// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): a small replacement with the
// members this app calls, handing on to OkHttp 3. Requests go out on OkHttp's threads and answer on the
// main thread; cancelTag cancels every call of a tag that has not answered yet.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    // calls made but not yet answered on the main thread
    private final List<Call> mPendingCalls = new ArrayList<>();

    private OkHttpUtils(OkHttpClient client) {
        mOkHttpClient = client != null ? client : new OkHttpClient();
    }

    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            mInstance = new OkHttpUtils(client);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public void addPendingCall(Call call) {
        synchronized (mPendingCalls) {
            mPendingCalls.add(call);
        }
    }

    public void removePendingCall(Call call) {
        synchronized (mPendingCalls) {
            mPendingCalls.remove(call);
        }
    }

    public void cancelTag(Object tag) {
        List<Call> calls;
        synchronized (mPendingCalls) {
            calls = new ArrayList<>(mPendingCalls);
        }
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
