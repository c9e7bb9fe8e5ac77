/*
 * Sends the video player's HTTP requests through OkHttp as a TTVNetClient. startTask builds a
 * Request from the URL, the headers and an optional JSON body, then enqueue sends it
 * asynchronously, and the Callback hands the CompletionListener a JSONObject, an Error, or both.
 * The state field, guarded by the class lock, goes ready (0), running (1), done (2), or cancelled
 * (3) through cancel(). A callback that finds state 3 returns without calling the listener. All
 * instances share one lazily built OkHttpClient.
 */
package com.bytedance.sdk.dp.proguard.network;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.utils.LG;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PlayerNetClient extends TTVNetClient {
    private static final MediaType jsonMediaType = MediaType.parse("application/json");
    /**
     * Built once by double-checked locking in the constructor; volatile lets threads that skip the
     * lock see the finished client.
     */
    private static volatile OkHttpClient httpClient = null;

    private Call currentCall;
    int state = 0;//0就绪，1运行，2完成，3取消

    public PlayerNetClient() {
        if (httpClient == null) {
            synchronized (PlayerNetClient.class) {
                if (httpClient == null) {
                    // newBuilder keeps NetClient's client settings and, as OkHttp does for derived
                    // clients, its connection pool and dispatcher, while setting each timeout to
                    // 10 seconds.
                    httpClient = NetClient.getInstance().getOkHttpClient()
                            .newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
    }

    @Override
    public void startTask(String url, Map<String, String> header, JSONObject jsonObject, int method, CompletionListener completionListener) {
        Map header_proxy = (Map) ZeusTransformUtils.wrapperContextForParams(header, Map.class, "com.byted.dpsdkx");
        CompletionListener completionListener_proxy = (CompletionListener) ZeusTransformUtils.wrapperContextForParams(completionListener, CompletionListener.class, "com.byted.dpsdkx");
        Request.Builder builder = new Request.Builder().url(url);
        if (header_proxy != null && header_proxy.size() > 0) {
            for (Object k : header_proxy.keySet()) {
                String key = (String) ZeusTransformUtils.preCheckCast(k, String.class, "com.byted.dpsdkx");
                // Each header key and value is cast to String as it is added.
                builder.addHeader(key, (String) ZeusTransformUtils.preCheckCast(header_proxy.get(key), String.class, "com.byted.dpsdkx"));
            }
        }

        // Only method 1 sends a body, the JSON text posted as application/json; any other value
        // leaves the builder on GET, and a null jsonObject is posted as "null".
        if (method == 1) {
            RequestBody requestBody = RequestBody.create(jsonMediaType, String.valueOf(jsonObject));
            builder.post(requestBody);
        }

        // Resets to ready so a client that finished or was cancelled can start a new request.
        synchronized (PlayerNetClient.class) {
            state = 0;
        }
        // 构建 Request
        Request httpRequest = builder.build();

        enqueue(httpRequest, completionListener_proxy);
    }

    @Override
    public void cancel() {
        synchronized (PlayerNetClient.class) {
            // Set before cancelling the call, so the callback that OkHttp still fires for a
            // cancelled call sees 3 and stays silent.
            state = 3;
        }
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }
    }

    private void enqueue(Request httpRequest, CompletionListener completionListener) {
        CompletionListener completionListener_proxy = (CompletionListener) ZeusTransformUtils.wrapperContextForParams(completionListener, CompletionListener.class, "com.byted.dpsdkx");
        synchronized (PlayerNetClient.class) {
            // A request is only sent from ready; if the state changed after startTask's reset,
            // nothing is sent and the listener is never called.
            if (state == 3 || state == 1) {
                return;
            }
            state = 1;
        }
        // 执行异步请求
        currentCall = httpClient.newCall(httpRequest);
        currentCall.enqueue(new Callback() {
            private final CompletionListener listener = (CompletionListener) ZeusTransformUtils.wrapperContextForParams(completionListener_proxy, CompletionListener.class, "com.byted.dpsdkx");

            @Override
            public void onFailure(Call call_proxy, IOException e) {
                Call call = (Call) ZeusTransformUtils.wrapperContextForParams(call_proxy, Call.class, "com.byted.dpsdkx");
                LG.d("TTPlayerNetwork", "onFailure:", e);

                synchronized (PlayerNetClient.class) {
                    if (state == 3) {
                        return;
                    }
                    state = 2;
                }
                if (listener != null) {
                    // A failure reports a null result with code -9994 and the exception text.
                    listener.onCompletion(null, new com.ss.ttvideoengine.utils.Error("", -9994, e.toString()));
                }
            }

            @Override
            public void onResponse(Call call_proxy, Response response) throws IOException {
                Call call = (Call) ZeusTransformUtils.wrapperContextForParams(call_proxy, Call.class, "com.byted.dpsdkx");
                synchronized (PlayerNetClient.class) {
                    if (state == 3) {
                        return;
                    }
                    state = 2;
                }
                ResponseBody body = null;
                String errorMessage = null;
                int errorCode = -1;
                JSONObject jsonObject = null;
                try {
                    body = response.body();
                    try {
                        // A null body or text that is not a JSON object throws here; the catch
                        // records the exception text with code -9994 and leaves the result null.
                        jsonObject = new JSONObject(body.string());
                    } catch (Exception e) {
                        LG.e("TTPlayerNetwork", "onResponse1: ", e);
                        jsonObject = null;
                        errorMessage = e.toString();
                        errorCode = -9994;
                    }

                    // An HTTP error status replaces any parse error with the status message and
                    // code, while a body that did parse is still passed on.
                    if (!response.isSuccessful()) { // 响应错误
                        errorMessage = response.message();
                        errorCode = response.code();
                    }
                } finally {
                    if (body != null) {
                        body.close();
                    }
                }

                // Success means no message was recorded: a 2xx status with a body that parsed as
                // JSON.
                if (errorMessage == null) {
                    if (listener != null) {
                        listener.onCompletion(jsonObject, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onCompletion(jsonObject, new com.ss.ttvideoengine.utils.Error("", -9994, errorCode, errorMessage));
                    }
                }
            }
        });
    }
}
