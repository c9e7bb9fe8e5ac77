/*
 * Runs a product search by posting a JSON body to a signed URL and hands the raw reply text to an
 * IDPNativeCpsDataListener. searchProducts creates a random request id, fills the URL template's
 * query placeholders in buildSearchUrl, wraps the caller's parameters in buildSearchBody, and
 * queues the request on NetClient. The reply is parsed into a ProductSearchResult only to choose
 * between onDPNativeDataLoad, which receives the unparsed string, and onDPError.
 */
package com.bytedance.sdk.dp.proguard.api;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.model.ProductSearchResult;
import com.bytedance.sdk.dp.proguard.config.AppConfig;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.ServerClock;
import com.bytedance.sdk.dp.utils.SignUtils;

import java.util.UUID;

import org.json.JSONObject;

public class ProductSearchApi {

    public static void searchProducts(JSONObject param, IDPNativeCpsDataListener listener) {
        final IDPNativeCpsDataListener wrappedListener = (IDPNativeCpsDataListener) ZeusTransformUtils.wrapperContextForParams(listener, IDPNativeCpsDataListener.class, "com.byted.dpsdkx");
        // A fresh id for each call; the same value goes into the request body and into the result
        // parser, so both see one id.
        final String reqId = UUID.randomUUID().toString();
        NetClient.createRequestConfig()
                 .setUrl(buildSearchUrl("https://commerce.example/empower/product/search?partner=%s&timestamp=%s&nonce=%s&signature=%s"))
                 .addHeader("Content-Type", "application/json")
                 .setBody(buildSearchBody(param, reqId))
                 .enqueue(new BaseListener<String>() {
                     private final IDPNativeCpsDataListener listener = (IDPNativeCpsDataListener) ZeusTransformUtils.wrapperContextForParams(wrappedListener, IDPNativeCpsDataListener.class, "com.byted.dpsdkx");

                     @Override
                     public void onSuccess(BaseRequest request, ResultWrapper<String> resultWrapper) {
                         ProductSearchResult searchResult = new ProductSearchResult((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx"), reqId);
                         if (searchResult.isSuccess()) {
                             this.listener.onDPNativeDataLoad((String) ZeusTransformUtils.preCheckCast(resultWrapper.data, String.class, "com.byted.dpsdkx"));
                         } else {
                             // A reply that parses as unsuccessful is reported with the code and
                             // message read from it.
                             this.listener.onDPError(searchResult.getCode(), searchResult.getMessage());
                         }
                     }

                     @Override
                     public void onError(BaseRequest request, int code, String msg, Throwable exp) {
                         // Transport errors are forwarded with the network layer's code and
                         // message.
                         this.listener.onDPError(code, msg);
                     }
                 });
    }

    /**
     * The template's four %s placeholders are filled in order with partner, timestamp, nonce and
     * signature. The timestamp is server time in whole seconds, and the signature covers the same
     * nonce and timestamp that appear in the URL.
     */
    private static String buildSearchUrl(String urlTpl) {
        final String timestamp = String.valueOf(ServerClock.getInstance().currentTimeMillis() / 1000);
        String nonce = SignUtils.generateNonce();
        String signature = SignUtils.sign(nonce, DevInfo.sSecureKey, timestamp);
        return String.format(urlTpl, DevInfo.sPartner, timestamp, nonce, signature);
    }

    private static JSONObject buildSearchBody(JSONObject param, String reqId) {
        String siteId = AppConfig.getInstance().getSiteId();
        JSONObject object = new JSONObject();
        JSON.putObject(object, "app_id", siteId);
        JSON.putObject(object, "req_id", reqId);
        // param must be non-null, since toString is called on it. It is stored as a string under
        // data, so the server receives the search parameters as serialized JSON text rather than
        // as a nested object.
        JSON.putObject(object, "data", param.toString());
        return object;
    }


}
