/*
 * Sends comment-create and comment-delete requests as signed form posts and turns the server's
 * JSON reply into result objects for a caller's ResponseCallback. Both public methods follow the
 * same path. The callback is passed through ZeusTransformUtils.wrapperContextForParams, and a
 * parameter map is built on top of the shared signing fields from buildCommonParams. The request
 * is then queued on NetClient, and the later reply is parsed by parseComment or parseDeleteResult.
 * The callback gets onSuccess for a successful result, onFailure with the server's code and
 * message otherwise, onFailure with code -2 if handling throws, and transport errors unchanged
 * with a null result.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.model.CommentAddResult;
import com.bytedance.sdk.dp.proguard.model.CommentDeleteResult;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommentApi {

    /**
     * 评论
     *
     * @param groupId group_id
     * @param content 评论内容
     * @param listener 回调接口
     */
    public static void publishComment(
            final Long groupId,
            final String content,
            final ResponseCallback<CommentAddResult> listener) {
        // The callback is kept in a final local so the anonymous listener below can capture it,
        // where it is passed through wrapperContextForParams a second time.
        final ResponseCallback wrappedCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(listener, ResponseCallback.class, "com.byted.dpsdkx");

        // The outcome does not come back from this call; it arrives later through the
        // BaseListener's onSuccess or onError.
        NetClient.createRequestConfig()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setUrl(ApiUrls.getCommentCreateUrl())
                .setParams(buildPublishParams(groupId, content))
                .enqueue(new BaseListener<String>() {
                    private final ResponseCallback responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrappedCallback, ResponseCallback.class, "com.byted.dpsdkx");

                    @Override
                    public void onError(BaseRequest request, int code, String msg, Throwable exp) {
                        // When the wrapped callback is null the request has still been sent, but
                        // its outcome is dropped in every branch.
                        if (this.responseCallback != null) {
                            // A transport error has no parsed reply, so the result argument is
                            // null.
                            this.responseCallback.onFailure(code, msg, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ResultWrapper<String> resultWrapper) {
                        if (this.responseCallback != null) {
                            try {
                                // resultWrapper.data is cast to String and parsed with JSON.build.
                                // An exception from the cast, the parse or the result object lands
                                // in the catch below.
                                CommentAddResult result = CommentApi.parseComment(JSON.build((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx")));
                                if (result.isSuccess()) {
                                    this.responseCallback.onSuccess(result);
                                    // Returning here keeps the failure path below from also
                                    // running after a success.
                                    return;
                                }

                                int code = result.getCode();
                                String msg = result.getMessage();
                                // A null or empty server message is replaced by the ErrorMessage
                                // text for the same code, so the caller still gets a readable
                                // message.
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrorMessage.getErrorMessage(code);
                                }

                                // The failed result is still handed over, so the caller can
                                // inspect the rest of the reply.
                                this.responseCallback.onFailure(code, msg, result);
                            } catch (Throwable e) {
                                // Any Throwable raised in the try block, including one thrown by
                                // the callback itself, ends here with code -2 and a null result.
                                this.responseCallback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
                            }
                        }

                    }
                });
    }


    /**
     * groupId must be non-null because toString is called on it; the content is sent as given
     * under text.
     */
    private static Map<String, String> buildPublishParams(Long groupId, String content) {
        HashMap<String, String> requestParams = buildCommonParams();
        requestParams.put("group_id", groupId.toString());
        requestParams.put("text", content);
        return requestParams;
    }

    /**
     * The same nonce and timestamp go into both the signature and the map, so the signature only
     * matches if they come from this one call. The timestamp is server time in whole seconds, for
     * example 12345678 ms becomes "12345". The partner is encoded with a null argument. A new map
     * is returned each call, so callers may add their own keys to it.
     */
    private static HashMap<String ,String> buildCommonParams(){
        HashMap<String, String> requestParams = new HashMap<>();
        String nonce = SignUtils.generateNonce();
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        String sign = SignUtils.sign(nonce, DevInfo.sSecureKey, timestamp);

        requestParams.put("signature", sign);
        requestParams.put("timestamp", timestamp);
        requestParams.put("nonce", nonce);
        requestParams.put("partner", PartnerEncoder.encode(null));
        requestParams.put("access_token", TokenManager.getInstance().getToken());
        requestParams.put("sdk_version", "4.9.0.5");
        requestParams.put("siteid", AppConfig.getInstance().getSiteId());
        return requestParams;
    }

    /**
     * A null reply yields a result holding only its defaults. A reply without data yields only
     * what parseJson reads from the top level. Otherwise comment_id_str, comment_text and
     * create_time are copied; optString and optLong give "" and 0 for missing keys.
     */
    static CommentAddResult parseComment(JSONObject jsonObject) {
        CommentAddResult result = new CommentAddResult();
        if (jsonObject == null) {
            return result;
        }

        result.parseJson(jsonObject);

        JSONObject data = JSON.getJsonObject(jsonObject, "data");
        if (data == null) {
            return result;
        }

        result.setCommentId(data.optString("comment_id_str"));
        result.setCommentText(data.optString("comment_text"));
        result.setCreateTime(data.optLong("create_time"));

        return result;
    }


    /**
     * 删除评论
     *
     * @param commentId 评论 id
     * @param listener 回调接口
     */
    public static void deleteComment(String commentId, final ResponseCallback<CommentDeleteResult> listener) {
        // Only the URL, the parameter builder and the parser differ from publishComment; the
        // callback handling below mirrors it branch for branch.
        final ResponseCallback wrappedCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(listener, ResponseCallback.class, "com.byted.dpsdkx");
        NetClient.createRequestConfig()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setUrl(ApiUrls.getCommentDeleteUrl())
                .setParams(buildDeleteParams(commentId))
                .enqueue(new BaseListener<String>() {
                    private final ResponseCallback responseCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(wrappedCallback, ResponseCallback.class, "com.byted.dpsdkx");

                    @Override
                    public void onError(BaseRequest request, int code, String msg, Throwable exp) {
                        if (this.responseCallback != null) {
                            this.responseCallback.onFailure(code, msg, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ResultWrapper<String> resultWrapper) {
                        if (this.responseCallback != null) {
                            try {

                                CommentDeleteResult result = CommentApi.parseDeleteResult(JSON.build((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx")));
                                if (result.isSuccess()) {
                                    this.responseCallback.onSuccess(result);
                                    return;
                                }

                                int code = result.getCode();
                                String msg = result.getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = ErrorMessage.getErrorMessage(code);
                                }

                                this.responseCallback.onFailure(code, msg, result);
                            } catch (Throwable e) {
                                this.responseCallback.onFailure(-2, ErrorMessage.getErrorMessage(-2), null);
                            }
                        }
                    }
                });
    }

    /**
     * The comment id is sent under the key id next to the common signed fields.
     */
    private static Map<String, String> buildDeleteParams(String commentId) {
        HashMap<String, String> params = buildCommonParams();
        params.put("id", commentId);
        return params;
    }

    static CommentDeleteResult parseDeleteResult(JSONObject jsonObject) {
        CommentDeleteResult result = new CommentDeleteResult();
        if(jsonObject == null){
            return result;
        }
        result.parseJson(jsonObject);
        JSONObject data = JSON.getJsonObject(jsonObject, "data");
        if (data == null) {
            return result;
        }
        // comment_id is read as a number and turned back into text, so 42 becomes "42" and a
        // missing or non-numeric value becomes "0".
        result.setCommentId(Long.toString(data.optLong("comment_id")));
        return result;
    }
}
