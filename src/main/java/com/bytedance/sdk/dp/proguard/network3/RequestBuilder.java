/*
 * Turns the url, headers, JSON body or params held by the base request into an OkHttp POST and
 * sends it asynchronously on NetClient's shared client. enqueue builds the request first, so a
 * build error takes the failure path before any network work. The OkHttp callback then reads the
 * whole body as text, parses it with JSON.build, and picks notifyFailure or notifySuccess by HTTP
 * status. notifySuccess packs the status, message and headers into a ResultWrapper and posts the
 * listener call to NetClient's main handler.
 */
package com.bytedance.sdk.dp.proguard.network3;

import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.RequestDispatcher;
import com.bytedance.sdk.dp.proguard.dp.AccessTokenApi;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * One call to a server: url, headers and params are set through BaseRequest, then enqueue sends
 * it on the shared client.
 */
public class RequestBuilder extends BaseRequest<RequestBuilder> {

    private static final String TAG = "RequestBuilder";
    /**
     * Content type for JSON bodies; form bodies carry FormBody's own content type instead.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Sends a POST: the JSON body when one is set, otherwise the params as a form. The body string
     * reaches listener.onSuccess on the main thread; a transport failure (-1) or a non-2xx status
     * (the reply's ret, or the status) reaches listener.onError there.
     */
    public void enqueue(final BaseListener<String> listener) {
        Request request;
        try {
            // Request.Builder.url throws for a null or malformed url, which is caught here and
            // reported as -1.
            request = buildRequest();
        } catch (Throwable e) {
            LG.e(TAG, "bad request: " + url, e);
            notifyFailure(listener, -1, ErrorMessage.getErrorMessage(-1), e);
            return;
        }
        // OkHttp runs these callbacks on its own worker threads, not on the caller's thread.
        NetClient.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LG.e(TAG, "request failed: " + url, e);
                notifyFailure(listener, -1, ErrorMessage.getErrorMessage(-1), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String data;
                // try-with-resources closes the body even when reading fails; string() reads the
                // whole reply into memory.
                try (ResponseBody body = response.body()) {
                    data = body == null ? "" : body.string();
                } catch (IOException e) {
                    // A read error partway through the body is reported exactly like a transport
                    // failure, with code -1.
                    onFailure(call, e);
                    return;
                }
                JSONObject json = JSON.build(data);
                if (!response.isSuccessful()) {
                    int code = JSON.getInt(json, "ret");
                    LG.e(TAG, "http " + response.code() + ": " + url);
                    // For example, a 500 reply carrying ret 1002 reports 1002, while a 503 whose
                    // ret reads as 0 reports 503; msg falls back to the HTTP reason phrase.
                    notifyFailure(listener, code != 0 ? code : response.code(),
                            JSON.getString(json, "msg", response.message()), null);
                    return;
                }
                // ret 1 means the access token was refused: fetch a new one for later calls.
                if (JSON.getInt(json, "ret") == 1 && !url.startsWith(AccessTokenApi.REGISTER_URL)) {
                    RequestDispatcher.triggerRequest(1);
                }
                // Any 2xx reply reaches onSuccess whatever its ret, including ret 1 after the
                // token fetch has been triggered.
                notifySuccess(listener, response, data);
            }
        });
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        // Entries with a null key or value are skipped, since OkHttp's addHeader rejects nulls.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
        RequestBody requestBody;
        // A set body wins, and params are then ignored entirely.
        if (body != null) {
            requestBody = RequestBody.create(JSON_TYPE, body.toString());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<?, ?> entry : params.entrySet()) {
                    Object value = entry.getValue();
                    // Keys go through String.valueOf, and a null value is sent as an empty field.
                    form.add(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
                }
            }
            requestBody = form.build();
        }
        // The request is always a POST; with neither a body nor params it carries an empty form.
        return builder.post(requestBody).build();
    }

    private void notifySuccess(final BaseListener<String> listener, Response response, String data) {
        if (listener == null) {
            return;
        }
        final ResultWrapper<String> result = ResultWrapper.create(this, data);
        result.setCode(response.code()).setMessage(response.message());
        Map<String, String> headerMap = new HashMap<>();
        Headers responseHeaders = response.headers();
        // Repeated header names collapse to the last value; for example, two Set-Cookie lines keep
        // only the second.
        for (int i = 0; i < responseHeaders.size(); i++) {
            headerMap.put(responseHeaders.name(i), responseHeaders.value(i));
        }
        result.setHeaders(headerMap);
        NetClient.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(RequestBuilder.this, result);
            }
        });
    }
}
