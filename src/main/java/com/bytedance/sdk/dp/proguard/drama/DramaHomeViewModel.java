/*
 * Drives a drama home screen by loading three lists and publishing each as a Resource through its
 * own LiveData via postValue. Hot skits are fetched once and then handed out three at a time from
 * memory by nextHotSkitsPage. History is fetched from the server, stored in DramaManager, then
 * re-read from it by loadHistory. The feed is paged, with the inherited eventLiveData showing and
 * hiding progress around each request.
 */
package com.bytedance.sdk.dp.proguard.drama;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bytedance.sdk.dp.proguard.api.DramaApi;
import com.bytedance.sdk.dp.proguard.base.BaseViewModel;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.model.ItemDetailResponse;
import com.bytedance.sdk.dp.utils.LG;

import java.util.List;

public class DramaHomeViewModel extends BaseViewModel {

    private final MutableLiveData<Resource<List<DramaEntity>>> hotSkits = new MutableLiveData<>();
    private final MutableLiveData<Resource<List<DramaEntity>>> history = new MutableLiveData<>();
    private final MutableLiveData<Resource<List<DramaEntity>>> feed = new MutableLiveData<>();


    /**
     * Full hot list from the last successful loadHotSkits; while it is null or empty,
     * nextHotSkitsPage does nothing.
     */
    private List<DramaEntity> mSkitList = null;
    /**
     * Index of the first hot skit not yet published; reset to 0 on every successful load and on
     * wrap-around.
     */
    private Integer mPageOffset = 0;
    /**
     * True while a feed request is in flight, so overlapping loadFeed calls are dropped; cleared
     * in both callbacks.
     */
    private boolean mLoading = false;
    /**
     * One-based feed page; it advances only on success, so a failed page is requested again.
     */
    private int mFeedPage = 1;

    public LiveData<Resource<List<DramaEntity>>> getHotSkits() {
        return hotSkits;
    }

    public LiveData<Resource<List<DramaEntity>>> getHistory() {
        return history;
    }

    public LiveData<Resource<List<DramaEntity>>> getFeed() {
        return feed;
    }

    public void loadHotSkits(List<String> ids) {
        DramaApi.fetchSkits("common", "hot_skits", ids, 1, 30, 2, new ResponseCallback<ItemDetailResponse>() {
            @Override
            public void onSuccess(ItemDetailResponse response) {
                // Replacing the list and resetting the offset lets the first page be published at
                // once.
                mSkitList = response.getData();
                mPageOffset = 0;
                nextHotSkitsPage();
            }

            @Override
            public void onFailure(int code, String msg, ItemDetailResponse response) {
                // Failure publishes FAILED with null data, so observers must handle a null list.
                Resource<List<DramaEntity>> resource = new Resource<>(null);
                resource.setResult(ResourceState.FAILED);
                postValue(hotSkits, resource);
            }
        });
    }

    // Publishes the next three hot skits, starting over when fewer than three remain.
    public void nextHotSkitsPage() {
        if (mSkitList == null || mSkitList.isEmpty()) {
            return;
        }
        // Wraps when a full page of three no longer fits. With 7 items, pages are 0–3 and 3–6, and
        // then offset 6 wraps to 0, so the seventh item is not shown in that cycle. With 2 items,
        // both are published on every call.
        if (mPageOffset + 3 > mSkitList.size()) {
            mPageOffset = 0;
        }
        int toIndex = Math.min(mPageOffset + 3, mSkitList.size());
        List<DramaEntity> dbOffSets = mSkitList.subList(mPageOffset, toIndex);
        Resource resource = new Resource(dbOffSets);
        postValue(hotSkits, resource.setResult(ResourceState.SUCCESS));
        // The offset advances by the actual page size, not by a fixed 3.
        mPageOffset += dbOffSets.size();

    }

    public void loadHistory() {
        List<DramaEntity> dbs = DramaManager.getInstance().getHistory(2);
        // This Resource is posted without setResult, unlike the other two streams.
        postValue(history, new Resource(dbs));

    }

    public void loadDramaHistory(String scene) {
        StreamRequests.fetchItemDetail(scene, new ResponseCallback<ItemDetailResponse>() {
            @Override
            public void onSuccess(ItemDetailResponse response) {
                List<DramaEntity> skits = response.getData();
                // History is saved before loadHistory so that the reload reads the new records; on
                // failure, only a log line is written.
                DramaManager.getInstance().saveHistory(skits);
                loadHistory();
            }

            @Override
            public void onFailure(int code, String msg, ItemDetailResponse response) {
                LG.e("DPDramaHomeViewModel", "loadDramaHistory onApiFailure: msg = "+msg+", code = "+code);
            }
        });
    }

    public void loadFeed(boolean isFirstPage) {
        if (mLoading) {
            return;
        }
        mLoading = true;
        postValue(eventLiveData, new Resource(ProgressState.SHOW_PROGRESS));
        if (isFirstPage) {
            // A first-page request restarts from page 1; otherwise the stored page is used.
            mFeedPage = 1;
        }
        DramaApi.fetchSkits("common", "feed_skits", null, mFeedPage, 10, 2, new ResponseCallback<ItemDetailResponse>() {
            @Override
            public void onSuccess(ItemDetailResponse response) {
                List<DramaEntity> skits = response.getData();
                Resource resource = new Resource(skits)
                        .setResult(ResourceState.SUCCESS);
                // The extra carries hasMore so the UI can decide whether to request another page.
                resource.setExtra(response.hasMore());
                postValue(feed, resource);
                postValue(eventLiveData, new Resource(ProgressState.DISMISS_PROGRESS));
                mLoading = false;
                mFeedPage++;
            }

            @Override
            public void onFailure(int code, String msg, ItemDetailResponse response) {
                Resource resource = new Resource(null);
                resource.setResult(ResourceState.FAILED);
                LG.e("DPDramaHomeViewModel", "onApiFailure: msg = "+msg+"code = "+code);
                postValue(feed, resource);
                postValue(eventLiveData, new Resource(ProgressState.DISMISS_PROGRESS));
                mLoading = false;
            }
        });
    }
}
