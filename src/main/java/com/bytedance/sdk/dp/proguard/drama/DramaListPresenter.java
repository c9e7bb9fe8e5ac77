/*
 * Pages through one drama's episodes for the detail feed and delivers each batch to the attached
 * target through onLoaded. It keeps a window of loaded episode indices (firstPosition to
 * lastPosition), the total count and a cursor. Requests are issued for earlier, later or centered
 * ranges through fetchArticleInfo. A single isLoading flag allows one request at a time, and calls
 * made while one is outstanding are dropped, not queued. detailParams, categoryId and pageInfo
 * must be set before loading, and each request start, failure and success is also reported to the
 * listener in detailParams.
 */
package com.bytedance.sdk.dp.proguard.drama;

import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.proguard.base.AttachablePresenter;
import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.callback.ErrorMessage;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.model.ArticleInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DramaListPresenter extends AttachablePresenter<DrawCallbacks.DrawLoadCallback> implements DrawCallbacks.DrawCallback {

    /**
     * Drama of the latest non-empty response; its id is sent by requestPage, so it must be set
     * before any non-restart load.
     */
    private DramaEntity pageInfo;
    private String categoryId;
    private String contentId;

    /**
     * Set just before a request is sent and cleared in both callbacks; while true every load entry
     * point returns without doing anything.
     */
    private boolean isLoading = false;
    /**
     * Indices of the first and last loaded episodes; 0 means nothing has been loaded yet.
     */
    private int firstPosition = 0;
    private int lastPosition = 0;
    /**
     * Stays at MAX_VALUE until a response reports the real total, so hasNext is true before the
     * first load.
     */
    private int totalCount = Integer.MAX_VALUE;
    /**
     * Taken from the last item of each requestPage response and reset to -1 by requestFirstPage;
     * only requestFirstPage sends it.
     */
    private long cursor = -1;

    private DPWidgetDramaDetailParams detailParams;
    private String sourceTag;

    public void setContentId(String dramaId) {
        this.contentId = dramaId;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setDetailParams(DPWidgetDramaDetailParams params) {
        this.detailParams = params;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageInfo(DramaEntity e) {
        this.pageInfo = e;
    }

    @Override
    public boolean hasPrevious() {
        // The window does not reach back to index 1, so earlier episodes remain.
        return firstPosition > 1;
    }

    @Override
    public boolean hasNext() {
        return lastPosition < totalCount;
    }

    @Override
    public void loadAround(int position) {
        // Centers a 20-episode range on the given position and replaces the current window with
        // it.
        requestPage(true, false, position, false);
    }

    @Override
    public void loadInitial() {
        // Takes the backward branch of requestPage, so with an empty window (firstPosition 0) it
        // reports an empty result without sending a request.
        requestPage(false, false, 0, false);
    }

    @Override
    public void loadMore(boolean user) {
        // Restarts from the first page only for automatic loads that have reached the last episode
        // with infinite scroll enabled; user-triggered loads never loop.
        boolean loopAround = lastPosition == totalCount && !user && detailParams.mDetailConfig.mInfiniteScrollEnabled;
        if (loopAround) {
            requestFirstPage();
        } else {
            requestPage(false, true, 0, user);
        }
    }

    /**
     * Fetches the first 20 episodes from scratch and replaces the whole window. It passes true as
     * onLoaded's fifth argument, where requestPage passes false, so the target can tell a restart
     * apart.
     */
    public void requestFirstPage() {
        if (target == null) {
            return;
        }
        if (detailParams == null) {
            return;
        }
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (detailParams != null && detailParams.mDetailConfig.mListener != null) {
            detailParams.mDetailConfig.mListener.onDPRequestStart(null);
            LG.d("DrawPresenter", "onDPRequestStart");
        }
        StreamRequests.getInstance().fetchArticleInfo(categoryId, cursor, 1, 20,
                new ResponseCallback<ArticleInfoResponse>() {
                    @Override
                    public void onFailure(int code, String msg, ArticleInfoResponse response) {
                        isLoading = false;
                        if (target != null) {
                            target.onLoaded(code, true, false, null, false, null);
                        }
                        reportRequestFail(code, msg, response);
                    }

                    @Override
                    public void onSuccess(ArticleInfoResponse response) {
                        isLoading = false;
                        List<FeedItem> list = (List<FeedItem>) response.getData();
                        // An empty or null list leaves the window unchanged but is still delivered
                        // to the target.
                        if (list != null && !list.isEmpty()) {
                            FeedItem last = list.get(list.size() - 1);
                            FeedItem first = list.get(0);

                            firstPosition = first.getDrama().index;
                            lastPosition = last.getDrama().index;
                            pageInfo = first.getDrama();
                            totalCount = first.getDrama().total;
                            // The restart resets the cursor, so the window starts again from the
                            // beginning.
                            cursor = -1;
                        }
                        if (target != null) {
                            target.onLoaded(0, true, false, list, true, pageInfo);
                        }
                        reportRequestSuccess(response);
                    }
                });
    }

    /**
     * Exactly one of three modes applies: around centers on position, !forward extends backwards
     * from firstPosition, and forward extends past lastPosition. The value in page is the starting
     * episode index for the request.
     */
    private void requestPage(final boolean around, final boolean forward, int position, final boolean user) {
        if (target == null) {
            return;
        }
        if (detailParams == null) {
            return;
        }
        if (isLoading) {
            return;
        }
        int page;
        int count = 20;
        if (around) {
            // E.g. position 35 starts at 25, and position 4 clamps to 1.
            page = Math.max(position - 10, 1);
        } else if (!forward) {
            // Fetches up to 20 episodes ending just before firstPosition. E.g. firstPosition 25
            // gives page 5 and count 20, while firstPosition 8 gives page 1 and count 7.
            page = Math.max(firstPosition - count, 1);
            count = Math.min(firstPosition - page, 20);
            // Nothing lies before the window (firstPosition 1 or 0), so an empty result is
            // reported without sending a request.
            if (count <= 0) {
                target.onLoaded(0, false, false, null, false, null);
                return;
            }
        } else {
            // E.g. lastPosition 20 requests from 21 onward.
            page = Math.max(lastPosition + 1, 1);
        }
        // Set only after the empty backward case has returned, so that case never blocks later
        // loads.
        isLoading = true;
        if (detailParams != null && detailParams.mDetailConfig.mListener != null) {
            detailParams.mDetailConfig.mListener.onDPRequestStart(null);
            LG.d("DrawPresenter", "onDPRequestStart");
        }
        StreamRequests.getInstance().fetchArticleInfo(categoryId, pageInfo.id, page, count,
                new ResponseCallback<ArticleInfoResponse>() {
                    @Override
                    public void onFailure(int code, String msg, ArticleInfoResponse response) {
                        isLoading = false;
                        if (target != null) {
                            target.onLoaded(code, around, forward, null, false, null);
                        }
                        reportRequestFail(code, msg, response);
                    }

                    @Override
                    public void onSuccess(ArticleInfoResponse response) {
                        isLoading = false;
                        List<FeedItem> list = (List<FeedItem>) response.getData();
                        if (list != null && !list.isEmpty()) {
                            FeedItem last = list.get(list.size() - 1);
                            FeedItem first = list.get(0);
                            pageInfo = first.getDrama();
                            totalCount = first.getDrama().total;
                            // A centered load replaces the window. Other loads only widen it,
                            // unless it was empty (firstPosition <= 0), in which case the first
                            // index is taken as is.
                            if (around) {
                                firstPosition = first.getDrama().index;
                                lastPosition = last.getDrama().index;
                            } else {
                                firstPosition = firstPosition <= 0 ? first.getDrama().index : Math.min(first.getDrama().index, firstPosition);
                                lastPosition = Math.max(last.getDrama().index, lastPosition);
                            }
                            // The cursor from the last item is stored only after a non-empty
                            // response.
                            cursor = last.getCursor();
                        }
                        if (target != null) {
                            target.onLoaded(0, around, forward, list, false, pageInfo);
                        }
                        reportRequestSuccess(response);
                    }
                });

    }

    /**
     * When a response object exists, its request id is passed to the listener under "req_id".
     */
    private void reportRequestFail(int code, String msg, BaseResponse response) {
        if (detailParams != null && detailParams.mDetailConfig.mListener != null) {
            if (response == null) {
                detailParams.mDetailConfig.mListener.onDPRequestFail(code, msg, null);
                LG.d("DrawPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("req_id", response.getRequestId());
                detailParams.mDetailConfig.mListener.onDPRequestFail(code, msg, map);
                LG.d("DrawPresenter", "onDPRequestFail: code = " + code + ", msg = " + msg + ", map = " + map);
            }
        }
    }

    /**
     * A null response, or one whose data is missing, empty or unreadable, is reported as failure
     * -3. Otherwise one map per item is built from DramaStatHelper.buildParams with the pageInfo
     * already updated by onSuccess, and each map is tagged with "req_id".
     */
    private void reportRequestSuccess(BaseResponse response) {
        if (detailParams != null && detailParams.mDetailConfig.mListener != null) {
            if (response == null) {
                detailParams.mDetailConfig.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
                LG.d("DrawPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessage.getErrorMessage(-3));
            } else {
                List<FeedItem> list = null;
                // Any exception from getData leaves list null, which then falls into the -3
                // branch.
                try {
                    list = (List<FeedItem>) response.getData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (list == null || list.isEmpty()) {
                    detailParams.mDetailConfig.mListener.onDPRequestFail(-3, ErrorMessage.getErrorMessage(-3), null);
                    LG.d("DrawPresenter", "onDPRequestFail: code = -3, msg = " + ErrorMessage.getErrorMessage(-3));
                } else {
                    List<Map<String, Object>> maps = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        FeedItem item = list.get(i);
                        Map<String, Object> map = DramaStatHelper.buildParams(item, pageInfo);
                        map.put("req_id", response.getRequestId());
                        maps.add(map);
                    }
                    detailParams.mDetailConfig.mListener.onDPRequestSuccess(maps);
                    for (int i = 0; i < maps.size(); i++) {
                        LG.d("DrawPresenter", "onDPRequestSuccess i = " + i + ", map = " + maps.get(i).toString());
                    }
                }
            }
        }
    }

}
