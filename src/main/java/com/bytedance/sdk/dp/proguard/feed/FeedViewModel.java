/*
 * Loads paged lists of favorited videos, followed authors and query results for a feed screen,
 * fetches a user profile for banners, and submits feed items to a favorites clean-up call. Each
 * public method starts an asynchronous API call and posts its outcome to its own LiveData field,
 * while progress and toast events go through the inherited eventLiveData. A busy flag per request
 * kind drops calls made while that kind of request is still pending, and each callback clears its
 * flag before posting. The paging positions pageIndex and cursor are taken from each non-empty
 * success response and sent with the next request of that kind.
 */
package com.bytedance.sdk.dp.proguard.feed;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.proguard.api.FavoriteApi;
import com.bytedance.sdk.dp.proguard.api.FeedApi;
import com.bytedance.sdk.dp.proguard.api.FollowListRequest;
import com.bytedance.sdk.dp.proguard.api.UserProfileApi;
import com.bytedance.sdk.dp.proguard.base.BaseViewModel;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.drama.DramaManager;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.model.ItemDetailResponse;
import com.bytedance.sdk.dp.proguard.model.FavoriteVideoPage;
import com.bytedance.sdk.dp.proguard.response.FollowListResponse;
import com.bytedance.sdk.dp.proguard.response.UserProfileResponse;
import com.bytedance.sdk.dp.proguard.model.VideoListModel;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.ArrayList;
import java.util.List;

public class FeedViewModel extends BaseViewModel {
    /**
     * Page position sent with the next refreshFeed request; set from the response cursor minus one
     * and never stored below zero.
     */
    private int pageIndex = 0;
    /**
     * Cursor sent with the next loadMore request, copied unchanged from the last non-empty
     * response.
     */
    private int cursor = 0;
    /**
     * While a flag is true, the matching method returns at once without posting anything.
     */
    private boolean refreshing;
    private boolean loadingMore;
    private boolean searching;
    private boolean submitting;

    public MutableLiveData<Resource<List<FeedItem>>> refreshLiveData = new MutableLiveData<>();
    public MutableLiveData<Resource<List<Author>>> loadMoreLiveData = new MutableLiveData<>();
    public MutableLiveData<Resource<List<DramaEntity>>> searchLiveData = new MutableLiveData<>();
    /**
     * Holds the profile response only when it reports success; otherwise null is posted, so
     * observers must handle null.
     */
    public MutableLiveData<UserProfileResponse> bannerLiveData = new MutableLiveData<>();
    public MutableLiveData<Resource<VideoListModel>> submitLiveData = new MutableLiveData<>();

    /**
     * Sends the items to FavoriteApi.cleanInvalidFavorites and posts the returned model to
     * submitLiveData tagged SUCCESS or FAILED; unlike the loading methods it posts no progress or
     * toast events.
     */
    public void reportItems(List<FeedItem> items) {
        if (submitting) {
            return;
        }
        submitting = true;
        FavoriteApi.cleanInvalidFavorites(items, new ResponseCallback<VideoListModel>() {
            @Override
            public void onSuccess(VideoListModel model) {
                // Cleared before posting, so an observer reacting to the result can submit again
                // right away.
                submitting = false;
                postValue(submitLiveData, new Resource(model).setResult(ResourceState.SUCCESS));
            }

            @Override
            public void onFailure(int code, String message, VideoListModel model) {
                submitting = false;
                // The model handed to the failure callback, possibly null, is still wrapped and
                // posted.
                postValue(submitLiveData, new Resource(model).setResult(ResourceState.FAILED));
            }
        });
    }

    /**
     * Requests 20 favorited videos from the current pageIndex; showLoading only controls the
     * opening progress event, while a dismiss event is posted on every completion either way.
     */
    public void refreshFeed(final boolean showLoading) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (showLoading) {
            postValue(eventLiveData, new Resource(ProgressState.SHOW_PROGRESS));
        }
        FavoriteApi.fetchFavoriteVideos(20, pageIndex, new ResponseCallback<FavoriteVideoPage>() {
            @Override
            public void onSuccess(FavoriteVideoPage response) {
                refreshing = false;
                List<FeedItem> data = response != null ? response.getFeedItems() : null;
                if (data != null && !data.isEmpty()) {
                    // The response cursor minus one becomes the stored page position: a cursor of
                    // 3 stores 2, and a cursor of 0 gives -1, which the next line raises to 0.
                    pageIndex = response.getCursor() - 1;
                    pageIndex = Math.max(pageIndex, 0);
                    boolean more = response.hasMore();
                    // hasMore travels as the Resource extra so the observer can decide whether to
                    // keep paging; no result state is set here, unlike the empty and failure
                    // branches.
                    postValue(refreshLiveData, new Resource(data).setExtra(more));
                    List<String> covers = new ArrayList<>();
                    for (FeedItem item : data) {
                        covers.add(item.getCoverUrl());
                    }
                    // Every item's cover URL is collected, null ones included; empty or null
                    // entries are skipped inside removeCachedPaths.
                    removeCachedPaths(covers);
                } else {
                    // A null or empty page is posted as SUCCESS with null data, and pageIndex
                    // keeps its old value.
                    postValue(refreshLiveData, new Resource(null).setResult(ResourceState.SUCCESS));
                }
                // 关闭进度框
                postValue(eventLiveData, new Resource(ProgressState.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(int code, String message, FavoriteVideoPage response) {
                refreshing = false;
                // Posts FAILED with null data, then the dismiss event and a toast carrying the
                // shared request-failure string; the dismiss is sent even when no progress was
                // shown.
                postValue(refreshLiveData, new Resource(null).setResult(ResourceState.FAILED));
                // 关闭进度框
                postValue(eventLiveData, new Resource(ProgressState.DISMISS_PROGRESS));
                // 显示Toast
                postValue(eventLiveData,
                        new Resource(ProgressState.SHOW_TOAST).setExtra(InnerManager.getContext().getResources().getString(R.string.ttdp_request_fail_tip)));
            }
        });
    }

    /**
     * Calls ImageLoader load(path).fetch() for each non-empty path, using the context from
     * InnerManager; a null list does nothing.
     */
    private void removeCachedPaths(List<String> covers) {
        if (covers != null) {
            for (String path : covers) {
                if (!TextUtils.isEmpty(path)) {
                    ImageLoader.with(InnerManager.getContext()).load(path).fetch();
                }
            }
        }
    }

    /**
     * Same flow as refreshFeed but for followed authors: 20 per request starting at the stored
     * cursor, with results going to loadMoreLiveData.
     */
    public void loadMore(final boolean showLoading) {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        if (showLoading) {
            postValue(eventLiveData, new Resource(ProgressState.SHOW_PROGRESS));
        }
        FeedApi.fetchFeedList(new FollowListRequest().setCount(20).setCursor(cursor), new ResponseCallback<FollowListResponse>() {
            @Override
            public void onSuccess(FollowListResponse response) {
                loadingMore = false;
                List<Author> data = response != null ? response.getData() : null;
                if (data != null && !data.isEmpty()) {
                    // Unlike pageIndex, the cursor is stored as received, with no offset or
                    // clamping.
                    cursor = response.getCursor();
                    postValue(loadMoreLiveData, new Resource(data).setExtra(response.hasMore()));
                    removeCachedCovers(data);
                } else {
                    // Empty or missing data leaves cursor unchanged, so the next loadMore sends
                    // the same cursor again.
                    postValue(loadMoreLiveData, new Resource(null).setResult(ResourceState.SUCCESS));
                }
                postValue(eventLiveData, new Resource(ProgressState.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(int code, String message, FollowListResponse response) {
                loadingMore = false;
                postValue(loadMoreLiveData, new Resource(null).setResult(ResourceState.FAILED));
                postValue(eventLiveData, new Resource(ProgressState.DISMISS_PROGRESS));
                postValue(eventLiveData,
                        new Resource(ProgressState.SHOW_TOAST).setExtra(InnerManager.getContext().getResources().getString(R.string.ttdp_request_fail_tip)));
            }
        });
    }

    /**
     * For each author whose image URL is non-empty, calls ImageLoader load(url).fetch() with the
     * InnerManager context; a null list does nothing.
     */
    private void removeCachedCovers(List<Author> data) {
        if (data != null) {
            for (Author author : data) {
                if (!TextUtils.isEmpty(author.getImageUrl())) {
                    ImageLoader.with(InnerManager.getContext()).load(author.getImageUrl()).fetch();
                }
            }
        }
    }

    /**
     * There is no busy flag here, so overlapping calls each post their own result.
     */
    public void loadBanners() {
        UserProfileApi.fetchUserProfile(new ResponseCallback<UserProfileResponse>() {
            @Override
            public void onSuccess(UserProfileResponse response) {
                // A response whose isSuccess() is false is handled like a failure and replaced by
                // null.
                if (response != null && response.isSuccess()) {
                    postValue(bannerLiveData, response);
                } else {
                    postValue(bannerLiveData, null);
                }
            }

            @Override
            public void onFailure(int code, String message, UserProfileResponse response) {
                postValue(bannerLiveData, null);
            }
        });
    }

    /**
     * Returns the page position that the next refreshFeed will send.
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Fetches item details for the query and posts the DramaEntity list to searchLiveData, with
     * the same busy-flag, progress and toast handling as refreshFeed; no paging position is kept,
     * so every call sends only the query.
     */
    public void searchFeed(final boolean showLoading, String query) {
        if (searching) {
            return;
        }
        searching = true;
        if (showLoading) {
            postValue(eventLiveData, new Resource(ProgressState.SHOW_PROGRESS));
        }
        StreamRequests.fetchItemDetail(query, new ResponseCallback<ItemDetailResponse>() {
            @Override
            public void onSuccess(ItemDetailResponse response) {
                searching = false;
                List<DramaEntity> entityList = response != null ? response.getData() : null;
                if (entityList != null && !entityList.isEmpty()) {
                    // The entities go to the DramaManager singleton before the result is posted.
                    DramaManager.getInstance().cacheDramas(response.getData());
                    postValue(searchLiveData, new Resource(entityList).setExtra(response.hasMore()));
                    List<String> covers = new ArrayList<>();
                    for (DramaEntity entity : entityList) {
                        // Reads each entity's public coverImage field; null or empty values are
                        // dropped later by removeCachedPaths.
                        covers.add(entity.coverImage);
                    }
                    removeCachedPaths(covers);
                } else {
                    // Empty results post SUCCESS with null data, the same shape refreshFeed and
                    // loadMore use.
                    postValue(searchLiveData, new Resource(null).setResult(ResourceState.SUCCESS));
                }
                postValue(eventLiveData, new Resource(ProgressState.DISMISS_PROGRESS));
            }

            @Override
            public void onFailure(int code, String message, ItemDetailResponse response) {
                // Cleared first so that a retry started by observers of the failure is not
                // ignored.
                searching = false;
                postValue(searchLiveData, new Resource(null).setResult(ResourceState.FAILED));
                postValue(eventLiveData, new Resource(ProgressState.DISMISS_PROGRESS));
                postValue(eventLiveData,
                        new Resource(ProgressState.SHOW_TOAST).setExtra(InnerManager.getContext().getResources().getString(R.string.ttdp_request_fail_tip)));
            }
        });
    }
}
