// Stand-in for the okhttputils library (com.zhy.http.okhttp, not served): POST builder; the params go in
// an application/x-www-form-urlencoded body. Hands on to OkHttp 3.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url).tag(tag).post(form.build());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return new RequestCall(builder.build());
    }
}
