// Stand-in for Fast Android Networking's request: a POST sent with OkHttp, its reply handed to the
// listener on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient defaultClient = new OkHttpClient();

    private final PostRequestBuilder builder;

    protected ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public void getAsString(StringRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        OkHttpClient client = builder.client != null ? builder.client : defaultClient;
        Request request = new Request.Builder().url(builder.url).tag(builder.tag).post(builder.body()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError(0, "", "connectionError")));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                int code = response.code();
                if (response.isSuccessful()) {
                    main.post(() -> listener.onResponse(body));
                } else {
                    main.post(() -> listener.onError(new ANError(code, body, "responseFromServerError")));
                }
            }
        });
    }

    public static class PostRequestBuilder {
        final String url;
        private String contentType = "application/octet-stream";
        private byte[] byteBody;
        private final Map<String, String> parameters = new LinkedHashMap<>();
        Object tag;
        OkHttpClient client;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] body) {
            byteBody = body;
            return this;
        }

        public PostRequestBuilder addStringBody(String body) {
            byteBody = body.getBytes();
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            // The priority is ignored in this stub, unlike Fast Android Networking, which orders
            // its queued requests by it.
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }

        /** A string or byte body goes with its content type; body parameters go as a form. */
        RequestBody body() {
            if (byteBody == null && !parameters.isEmpty()) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                    form.add(parameter.getKey(), parameter.getValue());
                }
                return form.build();
            }
            return RequestBody.create(byteBody == null ? new byte[0] : byteBody, MediaType.parse(contentType));
        }
    }
}
