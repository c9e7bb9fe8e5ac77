/*
 * Submits a content report, carrying report type, group, author, reason, evidence and contact
 * details, to the feedback-report endpoint and returns a ReportResponse through a
 * ResponseCallback. reportContent sets up a form-encoded request with a Salt header and the signed
 * map from buildReportParams, then enqueues it. The listener turns the body into a ReportResponse
 * with parseReportResponse, and that response's success flag decides between onSuccess and
 * onFailure. Transport errors and exceptions during parsing both end in onFailure without a
 * response.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.model.ReportResponse;
import com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.network3.RequestBuilder;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.utils.DeviceUtils;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportRequest {

    /**
     * 举报
     */
    public static void reportContent(String category, int reportType, long groupId,
            String authorId, String reason, String evidenceUrls, String name,
            String phone, String mail, String source, final ResponseCallback<ReportResponse> callback) {
        // Every outcome is delivered through this wrapped callback after a null check, so passing
        // a null callback just discards the result.
        final ResponseCallback<ReportResponse> c2 = (ResponseCallback<ReportResponse>) ZeusTransformUtils
                .wrapperContextForParams(
                        callback, ResponseCallback.class, "com.byted.dpsdkx");

        ((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(((RequestBuilder) ZeusTransformUtils.preCheckCast(NetClient.createRequestConfig()
                                .setUrl(ApiUrls.getFeedbackReportUrl()), RequestBuilder.class, "com.byted.dpsdkx"))
                        .addHeader("Content-Type", "application/x-www-form-urlencoded"),
                        RequestBuilder.class, "com.byted.dpsdkx"))
                .addHeader("Salt", SignUtils.getSalt()), RequestBuilder.class, "com.byted.dpsdkx"))
                .setParams(
                        buildReportParams(category, reportType, groupId, authorId, reason, evidenceUrls, name, phone,
                                mail, source)),
                RequestBuilder.class, "com.byted.dpsdkx"))
                .enqueue(new BaseListener<String>() {
                    // Transport failures forward the network layer's code and message unchanged,
                    // with no ReportResponse.
                    @Override
                    public void onError(BaseRequest baseRequest, int code, String message, Throwable throwable) {
                        if (c2 != null) {
                            c2.onFailure(code, message, (ReportResponse) null);
                        }

                    }

                    @Override
                    public void onSuccess(BaseRequest request, ResultWrapper<String> response) {
                        // Any Throwable from JSON building, parsing or the callback itself lands
                        // in the catch below as code -2, so a throw inside c2.onSuccess is
                        // followed by onFailure(-2, ...).
                        try {
                            JSONObject rspJson = JSON.build((String) ZeusTransformUtils.preCheckCast(response.data,
                                    String.class, "com.byted.dpsdkx"));
                            // The reply is reduced to the ret, msg and req_id values that
                            // parseReportResponse copies into the response.
                            ReportResponse reportResponse = ReportRequest.parseReportResponse(rspJson);
                            if (reportResponse.isSuccess()) {
                                if (c2 != null) {
                                    c2.onSuccess(reportResponse);
                                }

                            } else {
                                int e = reportResponse.getCode();
                                String errorMsg = reportResponse.getMessage();
                                // With an empty server message the text is looked up by code: ret
                                // 3 and no msg gives onFailure(3, ErrorMessage.getErrorMessage(3),
                                // reportResponse).
                                if (TextUtils.isEmpty(errorMsg)) {
                                    errorMsg = ErrorMessage.getErrorMessage(e);
                                }

                                if (c2 != null) {
                                    c2.onFailure(e, errorMsg, reportResponse);
                                }

                            }
                        } catch (Throwable e) {
                            // Parse and callback failures carry no response, only -2 and its
                            // ErrorMessage text.
                            if (c2 != null) {
                                c2.onFailure(-2, ErrorMessage.getErrorMessage(-2), (ReportResponse) null);
                            }

                        }

                    }
                });
    }

    /**
     * Builds the signed form fields from the report arguments. source must not be null: it is
     * compared with equals further down, and the resulting NullPointerException reaches
     * reportContent's caller before anything is enqueued, never the callback.
     */
    private static Map<String, String> buildReportParams(String category, int reportType, long groupId,
            String authorId, String reason, String evidenceUrls, String name, String phone, String mail,
            String source) {
        // Declared raw, so the puts are unchecked; every value put is a String, either built here
        // or passed in.
        HashMap map = new HashMap();

        String nonce = SignUtils.generateNonce();
        // Seconds from the server-corrected clock, e.g. 55555555 ms becomes "55555"; this string
        // is both signed and sent as timestamp.
        String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000L);
        String clientSign = SignUtils.sign(new String[]{nonce, DevInfo.sSecureKey, timestamp});
        String loginToken = TokenManager.getInstance().getToken();

        map.put("source", source);
        map.put("report_type", String.valueOf(reportType));
        map.put("group_id", String.valueOf(groupId));
        map.put("author_id", authorId);
        // report_form, app_name, ouid, user_id and channel are always sent as empty strings.
        map.put("report_form", "");
        map.put("reason", reason);
        map.put("evidence_urls", evidenceUrls);
        map.put("name", name);
        map.put("phone", phone);
        map.put("mail", mail);
        map.put("app_name", "");
        map.put("ouid", "");
        // partner is the encoded category, as in the feed request.
        map.put("partner", PartnerEncoder.encode(category));
        map.put("user_id", "");
        map.put("access_token", loginToken);
        map.put("platform_id", "1");
        map.put("os_version", DeviceUtils.getOsVersion());
        map.put("channel", "");
        // install_id is filled from DeviceUtils.getDid.
        map.put("install_id", DeviceUtils.getDid());
        // timestamp and nonce must be the same values passed to SignUtils.sign above, or the
        // signature no longer matches the fields sent.
        map.put("timestamp", timestamp);
        map.put("signature", clientSign);
        map.put("nonce", nonce);
        map.put("category", category);
        // content_type "608" is added only when source equals "2208" exactly; any other source
        // sends no content_type.
        if (source.equals("2208")) {
            map.put("content_type", "608");
        }

        map.put("siteid", AppConfig.getInstance().getSiteId());
        return map;
    }

    /**
     * Package-private parser used by the success path; it copies ret to code, msg to message and
     * req_id to request id without checking that the keys exist, so a missing key yields whatever
     * JSON.getInt or JSON.getString return for it.
     */
    static ReportResponse parseReportResponse(JSONObject json) {
        ReportResponse response = new ReportResponse();
        response.setCode(JSON.getInt(json, "ret"));
        response.setMessage(JSON.getString(json, "msg"));
        response.setRequestId(JSON.getString(json, "req_id"));
        return response;
    }
}
