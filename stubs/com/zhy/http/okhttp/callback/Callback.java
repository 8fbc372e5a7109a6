// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): the answer of a request, turned
// from the OkHttp 3 response on OkHttp's thread and delivered on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
