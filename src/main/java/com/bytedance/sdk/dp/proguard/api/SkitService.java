/*
 * Builds the form for three drama requests and sends each through one shared post routine. Each
 * public method starts from the map FeedItemParser.toParams returns, adds its own keys, and passes
 * a fresh response object plus a flag saying whether the "data" array holds episodes or dramas.
 * post fills that object from the reply in place and hands the same object to the callback, either
 * on success or as the payload of onFailure. Transport errors reach onFailure with no response.
 */
package com.bytedance.sdk.dp.proguard.api;

import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.listener.BaseListener;
import com.bytedance.sdk.dp.proguard.model.ArticleInfoResponse;
import com.bytedance.sdk.dp.proguard.model.DramaBatchResponse;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.model.ItemDetailResponse;
import com.bytedance.sdk.dp.proguard.network2.NetClient;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.proguard.request2.BaseRequest;
import com.bytedance.sdk.dp.proguard.request2.ResultWrapper;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.SignUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Drama (short series) requests: a drama's episodes, dramas by id, and the reader's recent
 * dramas.
 */
public class SkitService {

    /** One page of episodes of the drama with this id, in episode order. */
    public static void fetchArticleInfo(String category, long dramaId, int page, int count,
                                        ResponseCallback<ArticleInfoResponse> callback) {
        // The category goes in through the builder, and the keys put below replace any same-named
        // key the returned map already holds.
        Map<String, String> params = FeedItemParser.toParams(AdRequestBuilder.create().category(category));
        params.put("id", String.valueOf(dramaId));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        // Passing true selects the episode branch of post, which casts the response to
        // ArticleInfoResponse, so true must only be paired with one.
        post(ApiUrls.getSkitDetailUrl(), params, new ArticleInfoResponse(), true, callback);
    }

    /**
     * Ids are joined with commas in list order and null entries are skipped: dramas with ids 11,
     * null, 12 give "11,12".
     */
    public static void submitItems(List<DramaEntity> dramas, ResponseCallback<DramaBatchResponse> callback) {
        StringBuilder ids = new StringBuilder();
        for (DramaEntity drama : dramas) {
            if (drama != null) {
                // The separator goes before every id but the first, so there is no leading or
                // trailing comma.
                ids.append(ids.length() == 0 ? "" : ",").append(drama.id);
            }
        }
        // No builder is passed here, unlike the other two requests; only the ids say what to
        // fetch.
        Map<String, String> params = FeedItemParser.toParams(null);
        params.put("ids", ids.toString());
        post(ApiUrls.getSkitMgetUrl(), params, new DramaBatchResponse(), false, callback);
    }

    /** The dramas the reader watched last, for a scene; page and count 0 ask for the default. */
    public static void fetchItemDetail(String scene, int page, int count,
                                       ResponseCallback<ItemDetailResponse> callback) {
        Map<String, String> params = FeedItemParser.toParams(AdRequestBuilder.create().scene(scene));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        post(ApiUrls.getSkitRecentUrl(), params, new ItemDetailResponse(), false, callback);
    }

    /**
     * Sends the form and fills the response: its envelope, and the "data" array as episodes (feed
     * items) or as dramas. has_more is read when the response has it.
     */
    static <T extends BaseResponse> void post(String url, Map<String, String> params, final T response,
                                                      final boolean episodes, final ResponseCallback<T> callback) {
        NetClient.createRequestConfig()
                .setUrl(url)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Salt", SignUtils.getSalt())
                .setParams(params)
                .enqueue(new BaseListener<String>() {
                    @Override
                    public void onError(BaseRequest request, int code, String message, Throwable throwable) {
                        if (callback != null) {
                            callback.onFailure(code, message, null);
                        }
                    }

                    @Override
                    public void onSuccess(BaseRequest request, ResultWrapper<String> result) {
                        JSONObject json = JSON.build(result.data);
                        response.parseJson(json);
                        // The array may be absent; the drama loop below checks for null and then
                        // yields an empty list.
                        JSONArray data = JSON.getJsonArray(json, "data");
                        if (episodes) {
                            ((ArticleInfoResponse) response).setData(FeedItemParser.parseItems(data));
                            ((ArticleInfoResponse) response).setHasMore(JSON.getBoolean(json, "has_more"));
                        } else {
                            List<DramaEntity> dramas = new ArrayList<>();
                            for (int i = 0; data != null && i < data.length(); i++) {
                                // Entries for which parseDrama returns null are dropped, so the
                                // list can be shorter than the array.
                                DramaEntity drama = FeedItemParser.parseDrama(data.optJSONObject(i));
                                if (drama != null) {
                                    dramas.add(drama);
                                }
                            }
                            response.setData(dramas);
                            // Only the recent-dramas response carries has_more; the batch response
                            // by ids does not read it.
                            if (response instanceof ItemDetailResponse) {
                                ((ItemDetailResponse) response).setHasMore(JSON.getBoolean(json, "has_more"));
                            }
                        }
                        // The response is parsed even when there is no callback, but nothing
                        // further happens then.
                        if (callback == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            // A failed reply still passes the parsed response, and an empty server
                            // message is replaced by a text looked up by the code.
                            String message = response.getMessage();
                            callback.onFailure(response.getCode(), TextUtils.isEmpty(message)
                                    ? ErrorMessage.getErrorMessage(response.getCode()) : message, response);
                        }
                    }
                });
    }
}
