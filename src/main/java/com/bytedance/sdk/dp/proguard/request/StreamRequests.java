/*
 * Gives callers one place to start feed, article, drama, vote, report, relation and account
 * requests. Each request is handed to a dedicated API class that performs the call and answers
 * through a ResponseCallback. Before handing off, every method that takes a callback routes it
 * (and the extra map, where present) through ZeusTransformUtils.wrapperContextForParams with the
 * "com.byted.dpsdkx" package, then casts the result back, so the API class receives the returned
 * object rather than the caller's. Instance methods are reached through a lazily created
 * singleton, and the static ones need no instance. Only getOpenCardParams and buildCommentShareUrl
 * return a value directly.
 */
package com.bytedance.sdk.dp.proguard.request;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.api.FeedItemParser;
import com.bytedance.sdk.dp.proguard.api.FeedApi;
import com.bytedance.sdk.dp.proguard.api.RelatedFeedRequest;
import com.bytedance.sdk.dp.proguard.api.MixListApi;
import com.bytedance.sdk.dp.proguard.api.SkitService;
import com.bytedance.sdk.dp.proguard.api.VideoModelApi;
import com.bytedance.sdk.dp.proguard.api.VoteApi;
import com.bytedance.sdk.dp.proguard.response.ActionResponse;
import com.bytedance.sdk.dp.proguard.model.ArticleInfoResponse;
import com.bytedance.sdk.dp.proguard.response.BlockUserResponse;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.model.ReportResponse;
import com.bytedance.sdk.dp.proguard.response.VideoModelResponse;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StreamRequests {

    /**
     * volatile ensures that a thread reading the field outside the lock in getInstance sees a
     * fully constructed object.
     */
    private static volatile StreamRequests instance;

    /**
     * Double-checked locking: the unsynchronized first test keeps later calls free of locking. The
     * second test, inside the lock, stops two threads that both saw null from creating two
     * instances.
     */
    public static StreamRequests getInstance() {
        if (instance == null) {
            synchronized (StreamRequests.class) {
                if (instance == null) {
                    instance = new StreamRequests();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private StreamRequests() {
    }

    public void submitStreamEvents(ResponseCallback<FeedResponse> callback, AdRequestBuilder adRequest,
                                   Map<String, Object> extra) {
        Object rawCallback = callback;
        // The cast back throws ClassCastException if the wrapper returns something that is not a
        // ResponseCallback. The Map cast below has the same rule.
        callback = (ResponseCallback<FeedResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        Object rawExtra = extra;
        extra = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(rawExtra, Map.class, "com.byted.dpsdkx");
        // The builder is copied with AdRequestBuilder.from() rather than passed as given.
        // submitStreamEventsAlt repeats this, so both entry points hand the same shape to
        // FeedItemParser.
        FeedItemParser.submit(callback, AdRequestBuilder.from(adRequest), extra);
    }

    public void fetchVideoList(long groupId, int feedType, int position, long authorId,
                               ResponseCallback<com.bytedance.sdk.dp.proguard.response.MixListResult> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<com.bytedance.sdk.dp.proguard.response.MixListResult>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // All four values reach MixListApi.fetchMixList unchanged and in the order received.
        MixListApi.fetchMixList(groupId, feedType, position, authorId, callback);
    }

    public void fetchArticleInfo(String book, long itemId, int retries, int batchSize,
                                 ResponseCallback<ArticleInfoResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<ArticleInfoResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        SkitService.fetchArticleInfo(book, itemId, retries, batchSize, callback);
    }

    public void fetchCommentList(String authorId, int position, int count,
                                 ResponseCallback<com.bytedance.sdk.dp.proguard.response.AuthorMixListResult> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<com.bytedance.sdk.dp.proguard.response.AuthorMixListResult>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // The request actually made is MixListApi.fetchAuthorMixList, and the callback receives an
        // AuthorMixListResult.
        MixListApi.fetchAuthorMixList(authorId, position, count, callback);
    }

    /**
     * Same wrapping, conversion and request as submitStreamEvents.
     */
    public void submitStreamEventsAlt(ResponseCallback<FeedResponse> callback, AdRequestBuilder adRequest,
                                      Map<String, Object> extra) {
        Object rawCallback = callback;
        callback = (ResponseCallback<FeedResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        Object rawExtra = extra;
        extra = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(rawExtra, Map.class, "com.byted.dpsdkx");
        FeedItemParser.submit(callback, AdRequestBuilder.from(adRequest), extra);
    }

    public void markRead(String itemType, long itemId, ResponseCallback<ActionResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<ActionResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // The item goes through VoteApi.digg. unmarkRead is the counterpart, through
        // VoteApi.cancelDigg.
        VoteApi.digg(itemType, itemId, callback);
    }

    public void unmarkRead(String itemType, long position, ResponseCallback<ActionResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<ActionResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // The long named position is forwarded as the second argument of cancelDigg, the same slot
        // markRead fills with itemId.
        VoteApi.cancelDigg(itemType, position, callback);
    }

    public void sendReport(String partner, String videoId, ResponseCallback<VideoModelResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<VideoModelResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // The request made is VideoModelApi.requestVideoModel for the given partner and video id,
        // answered with a VideoModelResponse.
        VideoModelApi.requestVideoModel(partner, videoId, callback);
    }

    /**
     * Static and synchronous. replyId fills the first %s and the encoded itemId the second;
     * replyId 42 gives ".../a42/comment/?...&utm_source=" followed by PartnerEncoder's output. %s
     * applied to a long uses its plain toString, so the default locale does not change the digits.
     */
    public static String buildCommentShareUrl(String itemId, long replyId) {
        return String.format(Locale.getDefault(), ApiUrls.getCommentShareUrlFormat(), replyId,
                com.bytedance.sdk.dp.proguard.eventlog.PartnerEncoder.encode(itemId));
    }

    public void reportAction(String source, int itemId, long cursor, String authorId, String targetId,
                             String actionType, String networkState, String eventType, String extra, String timestamp,
                             ResponseCallback<ReportResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<ReportResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // All ten values are forwarded in the order received, so any change to this parameter list
        // must keep the same order as ReportRequest.reportContent.
        com.bytedance.sdk.dp.proguard.api.ReportRequest.reportContent(source, itemId, cursor, authorId, targetId, actionType,
                networkState, eventType, extra, timestamp, callback);
    }

    public void fetchRelatedStreams(String authorId, long itemId, long endTime, long position,
                                    ResponseCallback<FeedResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<FeedResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // Forwarded unchanged to RelatedFeedRequest.fetchFeed. The result arrives as a
        // FeedResponse, the same type the submitStreamEvents methods deliver.
        RelatedFeedRequest.fetchFeed(authorId, itemId, endTime, position, callback);
    }

    /**
     * Synchronous: returns the parameters that FeedItemParser.toParams derives from the builder. A
     * null builder is replaced by a new one whose scene is "open_sv_daoliu_card". A non-null
     * builder is passed as given, not through AdRequestBuilder.from as the submit methods do.
     */
    public Map<String, String> getOpenCardParams(AdRequestBuilder adRequest) {
        if (adRequest == null) {
            adRequest = AdRequestBuilder.create().scene("open_sv_daoliu_card");
        }
        return FeedItemParser.toParams(adRequest);
    }

    public static void fetchUserFeed(boolean refresh,
                                     com.bytedance.sdk.dp.proguard.api.ContentRequest request,
                                     ResponseCallback<com.bytedance.sdk.dp.proguard.response.UserActionResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<com.bytedance.sdk.dp.proguard.response.UserActionResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // refresh and request pass unchanged to FeedApi.fetchUserContent; only the callback is
        // wrapped.
        FeedApi.fetchUserContent(refresh, request, callback);
    }

    public static void fetchSettings(ResponseCallback<com.bytedance.sdk.dp.proguard.response.AccountResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<com.bytedance.sdk.dp.proguard.response.AccountResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // AccountRequest.request takes no request arguments, so it receives only the wrapped
        // callback.
        com.bytedance.sdk.dp.proguard.api.AccountRequest.request(callback);
    }

    public static void setFollowState(String authorId, boolean followed,
                                      ResponseCallback<BlockUserResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<BlockUserResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // The followed flag goes to BlockUserRequest.request, and the reply type is
        // BlockUserResponse.
        com.bytedance.sdk.dp.proguard.api.BlockUserRequest.request(authorId, followed, callback);
    }

    public static void submitSingleItem(com.bytedance.sdk.dp.proguard.model.DramaEntity item,
                                        ResponseCallback<com.bytedance.sdk.dp.proguard.model.DramaBatchResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<com.bytedance.sdk.dp.proguard.model.DramaBatchResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // SkitService.submitItems takes a list, so the single item is placed in a new one-element
        // ArrayList. A null item still gives a list of size one that holds null.
        List<com.bytedance.sdk.dp.proguard.model.DramaEntity> list = new ArrayList<>();
        list.add(item);
        SkitService.submitItems(list, callback);
    }

    public static void fetchItemDetail(String authorId, ResponseCallback<com.bytedance.sdk.dp.proguard.model.ItemDetailResponse> callback) {
        Object rawCallback = callback;
        callback = (ResponseCallback<com.bytedance.sdk.dp.proguard.model.ItemDetailResponse>) ZeusTransformUtils.wrapperContextForParams(rawCallback, ResponseCallback.class, "com.byted.dpsdkx");
        // The two numeric arguments after authorId are always passed as 0 here.
        SkitService.fetchItemDetail(authorId, 0, 0, callback);
    }
}
