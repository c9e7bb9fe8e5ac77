/*
 * Loads the two lists on an author's page: the author's works, paged by cursor through a stream
 * request, and a list of mixes, paged by a start offset. The setters supply the category, tab,
 * category id, extra params, current feed item and author, and these must be set before loading.
 * attach or attachView binds the view contract into target. Each callback null-checks target, so
 * results arriving after detach update the paging state but reach no view. Each list has its own
 * in-flight flag and its own has-more flag, which stop duplicate and needless requests.
 */
package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.response.AuthorMixListResult;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.proguard.base.AttachablePresenter;
import com.bytedance.sdk.dp.proguard.base.ElementContracts;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

class AuthorVideoListPresenter extends AttachablePresenter implements AuthorContracts.Presenter {
    /**
     * Feed item the page was opened from; when set, its author is used for the works request
     * instead of the author field.
     */
    private FeedItem currentGroup;
    /**
     * Fallback author for the works request, used only while currentGroup is null.
     */
    private Author author;
    /**
     * True while a works request is in flight; a loadWorks call made during that time returns
     * without sending.
     */
    private boolean isLoading;
    /**
     * Chooses the request action: open for the first request, then loadmore after any success
     * callback. A failure leaves it true, so the retry is sent as open again.
     */
    private boolean firstPage = true;
    /**
     * Set by the first loadAuthor call and never reset.
     */
    private boolean prefetched;
    /**
     * Running total of works items over all pages received, e.g. pages of 10 and 8 report 10 and
     * then 18 to the view.
     */
    private int worksCount;
    /**
     * Starts at 0 (the first work), then becomes the cursor of the last item of each page, after
     * which the next page continues. It is clamped to 0 or above when sent.
     */
    private long lastCursor = 0;
    private boolean hasMore = true;
    /**
     * Start offset sent with the next mix request; replaced by the cursor of each successful mix
     * response.
     */
    private int recommendCount = 0;
    /**
     * Holds the total from the last mix response; no request in this class sends it.
     */
    private int recommendCursor = 0;
    /**
     * Cleared when a mix response reports no more, after which loadMix returns at once.
     */
    private boolean hasMoreRecommend = true;
    /**
     * True while a mix request is in flight, so overlapping loadMix calls return without sending.
     */
    private boolean isPreloading;

    private String categoryName;
    private String tabName;
    private Map<String, Object> extraParams;
    private String categoryId;

    /**
     * Casts the provider to the author view contract before storing it, so the provider must
     * implement AuthorContract or the cast fails.
     */
    @Override
    public void attach(ElementContracts.ContextProvider ctx) {
        attachView((AuthorContracts.AuthorContract) ZeusTransformUtils.preCheckCast((ElementContracts.ContextProvider) ZeusTransformUtils.wrapperContextForParams(ctx, ElementContracts.ContextProvider.class, "com.byted.dpsdkx"), AuthorContracts.AuthorContract.class, "com.byted.dpsdkx"));
    }

    public void setExtraParams(Map<String, Object> mExtraParams) {
        this.extraParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(mExtraParams, Map.class, "com.byted.dpsdkx");
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentGroup(FeedItem group) {
        this.currentGroup = group;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public void attachView(AuthorContracts.AuthorContract contract) {
        super.attach((AuthorContracts.AuthorContract) ZeusTransformUtils.wrapperContextForParams(contract, AuthorContracts.AuthorContract.class, "com.byted.dpsdkx"));
    }

    @Override
    public void detach() {
        super.detach();
    }

    /**
     * Requests the next page of works with the category, tab, category id, author id and cursor.
     * The author id comes from currentGroup's author when present, else from the author field, and
     * authorId turns it into a long. On success the view gets the running count, the load-more
     * state and the items, with code 0. A null response reports -3 with no items, and a failure
     * reports its own error code.
     */
    @Override
    public void loadWorks() {
        if (!hasMore) return;
        if (isLoading) return;
        // Set before sending; both callbacks clear it, so it is reset whether the request succeeds
        // or fails.
        isLoading = true;
        final String loadMode = firstPage ? "open" : "loadmore";
        StreamRequests.getInstance().submitStreamEvents(new ResponseCallback() {
                                                            @Override
                                                            public void onSuccess(Object data2) {
                                                                handleSuccess((FeedResponse) ZeusTransformUtils.preCheckCast(data2, FeedResponse.class, "com.byted.dpsdkx"));
                                                            }

                                                            @Override
                                                            public void onFailure(int errCode, String reason, Object data2) {
                                                                handleError(errCode, reason, (FeedResponse) ZeusTransformUtils.preCheckCast(data2, FeedResponse.class, "com.byted.dpsdkx"));
                                                            }

                                                            public void handleSuccess(FeedResponse resp) {
                                                                // Cleared even for a null response, so the next
                                                                // request goes out as loadmore.
                                                                firstPage = false;
                                                                isLoading = false;
                                                                if (resp == null) {
                                                                    if (target != null) {
                                                                        ((AuthorContracts.AuthorContract) ZeusTransformUtils.preCheckCast(target, AuthorContracts.AuthorContract.class, "com.byted.dpsdkx")).onDataLoaded(-3, null);
                                                                    }
                                                                } else {
                                                                    worksCount += resp.getItems().size();
                                                                    if (target != null) {
                                                                        ((AuthorContracts.AuthorContract) ZeusTransformUtils.preCheckCast(target, AuthorContracts.AuthorContract.class, "com.byted.dpsdkx")).setWorksCount(worksCount);
                                                                    }
                                                                    if (!resp.getItems().isEmpty()) {
                                                                        // The last item's cursor becomes the start of the
                                                                        // next page; an empty page or a null last item keeps
                                                                        // the previous cursor.
                                                                        FeedItem item = (FeedItem) ZeusTransformUtils.preCheckCast(resp.getItems().get(resp.getItems().size() - 1), FeedItem.class, "com.byted.dpsdkx");
                                                                        if (item != null) {
                                                                            lastCursor = item.getCursor();
                                                                        }
                                                                    }
                                                                    // Taken from the response; a false value makes later
                                                                    // loadWorks calls return at once.
                                                                    hasMore = resp.hasMore();
                                                                    if (target != null) {
                                                                        ((AuthorContracts.AuthorContract) ZeusTransformUtils.preCheckCast(target, AuthorContracts.AuthorContract.class, "com.byted.dpsdkx")).setLoadMoreState(hasMore);
                                                                        ((AuthorContracts.AuthorContract) ZeusTransformUtils.preCheckCast(target, AuthorContracts.AuthorContract.class, "com.byted.dpsdkx")).onDataLoaded(0, resp.getItems());
                                                                    }
                                                                }
                                                            }

                                                            public void handleError(int errCode, String msg, FeedResponse resp) {
                                                                isLoading = false;
                                                                if (target != null) {
                                                                    ((AuthorContracts.AuthorContract) ZeusTransformUtils.preCheckCast(target, AuthorContracts.AuthorContract.class, "com.byted.dpsdkx")).onDataLoaded(errCode, null);
                                                                }
                                                            }
                                                        }

                , AdRequestBuilder.create().setAction(loadMode).category(categoryName).setTabName(tabName).setCategoryId(categoryId).setAutoLoad(true).setAuthorId(authorId(currentGroup != null ? currentGroup.getAuthor() : author)).setCursor(Math.max(lastCursor, 0)), extraParams);
    }

    @Override
    public void loadAuthor() {
        // The profile is the one the page was opened with; this only sets the flag once and makes
        // no request.
        if (prefetched) return;
        prefetched = true;
    }

    /**
     * Requests up to 20 mixes for the category id starting at recommendCount. It runs only while a
     * view is attached, more mixes remain and no mix request is pending. On success the view gets
     * the items with code 0; on failure it gets the error code and no items.
     */
    @Override
    public void loadMix() {
        if (target == null) {
            return;
        }
        if (!hasMoreRecommend) {
            return;
        }
        if (isPreloading) {
            return;
        }
        isPreloading = true;
        StreamRequests.getInstance().fetchCommentList(categoryId, recommendCount, 20, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSuccess((AuthorMixListResult) ZeusTransformUtils.preCheckCast(data, AuthorMixListResult.class, "com.byted.dpsdkx"));

            }

            @Override
            public void onFailure(int errCode, String reason, Object data) {
                handleError(errCode, reason, (AuthorMixListResult) ZeusTransformUtils.preCheckCast(data, AuthorMixListResult.class, "com.byted.dpsdkx"));
            }

            public void handleSuccess(AuthorMixListResult resp) {
                isPreloading = false;
                // The response's cursor, not a count of received items, becomes the next request's
                // start offset.
                recommendCount = resp.getCursor();
                recommendCursor = resp.getTotal();
                hasMoreRecommend = resp.hasMore();
                if (target != null) {
                    ((AuthorContracts.AuthorContract) ZeusTransformUtils.preCheckCast(target, AuthorContracts.AuthorContract.class, "com.byted.dpsdkx")).onMixDataLoaded(0, (List) ZeusTransformUtils.preCheckCast(resp.getItems(), List.class, "com.byted.dpsdkx"));
                }
            }

            public void handleError(int errCode, String msg, AuthorMixListResult resp) {
                isPreloading = false;
                if (target != null) {
                    ((AuthorContracts.AuthorContract) ZeusTransformUtils.preCheckCast(target, AuthorContracts.AuthorContract.class, "com.byted.dpsdkx")).onMixDataLoaded(errCode, null);
                }
                // A failure turns mix loading back on, so a later loadMix call retries from the
                // same offset.
                hasMoreRecommend = true;
            }
        });
    }

    /**
     * The author's user id as the feed request takes it; 0 (no author filter) when there is none.
     */
    private static long authorId(Author author) {
        try {
            // A user id that does not parse as a long, such as "abc" or a null id, lands in the
            // catch and also yields 0.
            return author == null ? 0 : Long.parseLong(author.getUserId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
