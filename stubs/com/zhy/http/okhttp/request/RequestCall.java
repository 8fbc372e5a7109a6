// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): a built request; execute() hands
// it to OkHttp 3 and answers the callback on the main thread. A call cancelled before its answer is
// delivered goes to onError (call.isCanceled() is then true); so does an HTTP status other than 2xx.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final int id = 0;
        Call call = utils.getOkHttpClient().newCall(request);
        utils.addPendingCall(call);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code: " + response.code());
                    }
                    deliver(call, callback.parseNetworkResponse(response, id), null);
                } catch (Exception e) {
                    deliver(call, null, e);
                } finally {
                    response.close();
                }
            }

            private void deliver(final Call call, final T result, final Exception error) {
                utils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        utils.removePendingCall(call);
                        if (call.isCanceled()) {
                            callback.onError(call, error != null ? error : new IOException("Canceled"), id);
                        } else if (error != null) {
                            callback.onError(call, error, id);
                        } else {
                            callback.onResponse(result, id);
                        }
                    }
                });
            }
        });
    }
}
