// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): an OkHttp 3 interceptor that logs
// each request (method, url, headers, form fields) and, when showResponse, its answer (code and body).
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder();
        sb.append(request.method()).append(' ').append(request.url()).append('\n').append(request.headers());
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                sb.append(form.name(i)).append('=').append(form.value(i)).append('\n');
            }
        }
        Log.e(tag, "request: " + sb);
        Response response = chain.proceed(request);
        if (showResponse) {
            Log.e(tag, "response: " + response.code() + ' ' + request.url() + '\n'
                    + response.peekBody(1024 * 1024).string());
        }
        return response;
    }
}
