/*
 * Shows one drama as a vertical pager of episode pages and a three-column episode grid laid over
 * it. onCreateView builds the DrawAdapter and the DramaListPresenter, asks DramaApi for the
 * unlocked episodes, and then, on success or failure, has the presenter load a window around the
 * start episode. The presenter answers through onLoaded, which replaces the pages, appends them or
 * prepends them. Each new primary page is selected in the adapter and may trigger a load at either
 * end of the window. The grid opens when a page is clicked and jumps to an episode or loads a new
 * window around it.
 */
package com.bytedance.sdk.dp.proguard.drama;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.proguard.adapter2.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.api.DramaApi;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.draw.DrawPager;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemTypeFactory;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.model.ActionInfo;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ItemDetailResponse;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A drama's detail page, the drama detail widget and the content of DPDramaDetailActivity: its
 * episodes in a vertical pager (a window of them, loaded around the episode it opens at), and the
 * episode grid, where locked episodes show their lock.
 */
public class DramaDetailFragment extends Fragment implements IDPWidget, DrawCallbacks.DrawLoadCallback {

    private static final String TAG = "DramaDetailFragment";
    private static final String CATEGORY = "hotsoon_video";

    /**
     * Defaults exist so a fragment shown without setParams still has usable params.
     */
    private DPWidgetDramaDetailParams mParams = DPWidgetDramaDetailParams.obtain();
    private Map<String, Object> mExtra = new HashMap<>();
    private DramaEntity mDrama;
    /**
     * A 1-based episode number, not a pager position; positionOf maps it to a page.
     */
    private int mStartIndex = 1;

    private DrawPager mPager;
    private RecyclerView mEpisodeGrid;
    private DrawAdapter mAdapter;
    private final DramaListPresenter mPresenter = new DramaListPresenter();
    /**
     * Stays -1 until the first primary page; handed to the adapter through the listener's
     * getPosition.
     */
    private int mCurrentPosition = -1;

    /**
     * Must be called before onCreateView, which reads mParams; a null argument keeps the current
     * value.
     */
    public void setParams(DPWidgetDramaDetailParams params, Map<String, Object> extra) {
        if (params != null) {
            mParams = params;
        }
        if (extra != null) {
            mExtra = extra;
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ZeusTransformUtils.mapRes(R.layout.ttdp_frag_drama_detail, "layout", "ttdp_frag_drama_detail"),
                container, false);
        mPager = (DrawPager) root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_drama_detail_pager, "id", "ttdp_drama_detail_pager"));
        mEpisodeGrid = (RecyclerView) root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_drama_detail_episodes, "id", "ttdp_drama_detail_episodes"));
        mEpisodeGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // A cached drama supplies episode and lock data for the grid before any reply arrives.
        mDrama = DramaManager.getInstance().getCachedDrama(mParams.mId);
        if (mDrama == null) {
            // Known by its id only, until the first episodes arrive with the drama.
            mDrama = new DramaEntity();
            mDrama.id = mParams.mId;
        }
        // An index of 0 or below opens at episode 1.
        mStartIndex = Math.max(1, mParams.mIndex);

        // Overriding setPrimaryItem is how this fragment learns which page the pager settled on.
        mAdapter = new DrawAdapter(getContext(), mExtra) {
            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                super.setPrimaryItem(container, position, object);
                onPrimaryPage(position, object);
            }
        };
        mAdapter.setParams(mParams);
        mAdapter.setDramaId(String.valueOf(mParams.mId));
        mAdapter.setSource(CATEGORY);
        mAdapter.setScene(mParams.mDetailConfig.mode);
        // The tag depends on where the reader came from: the recently-watched list or elsewhere.
        mAdapter.setTag(mParams.mEnterFrom == DPWidgetDramaDetailParams.DPDramaEnterFrom.DRAMA_HOME_RECENTLY_WATCHED
                ? "skit_home_history" : "skit_mixed_feed");
        mAdapter.setListener(mListener);
        // Keeps one page built on each side of the current one.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mAdapter);

        // Attached before any request, so the presenter's replies reach onLoaded.
        mPresenter.attach(this);
        mPresenter.setDetailParams(mParams);
        mPresenter.setCategoryId(CATEGORY);
        mPresenter.setContentId(String.valueOf(mParams.mId));
        mPresenter.setPageInfo(mDrama);
        // The reader's unlocked episodes first, so that no page shows a lock it does not have.
        DramaApi.unlock(mParams.mId, 0, 0, new ResponseCallback<ItemDetailResponse>() {
            @Override
            public void onSuccess(ItemDetailResponse response) {
                DramaManager.getInstance().setUnlocked(mParams.mId, response.getData());
                // The window is loaded only after the unlocked episodes are stored, so the first
                // pages are judged with them.
                mPresenter.loadAround(mStartIndex);
            }

            @Override
            public void onFailure(int code, String msg, ItemDetailResponse response) {
                LG.e(TAG, "unlocked episodes: " + code + ", " + msg);
                // A failed unlock still loads the pages; locks are then judged from whatever
                // DramaManager already holds.
                mPresenter.loadAround(mStartIndex);
            }
        });
        return root;
    }

    /**
     * A window of episodes arrived: around replaces the pages (at the episode asked for), forward
     * adds them after, otherwise before the current ones.
     */
    @Override
    public void onLoaded(int trigger, boolean around, boolean forward, List data, boolean hasMore, DramaEntity dramaEntity) {
        // Also covers a reply that comes before the adapter exists.
        if (data == null || data.isEmpty() || mAdapter == null) {
            LG.d(TAG, "no episodes loaded: " + trigger);
            return;
        }
        if (dramaEntity != null) {
            // Replaces the id-only placeholder, so the grid and lock checks use the drama as the
            // server sent it.
            mDrama = dramaEntity;
        }
        if (around) {
            mAdapter.replaceItems(data);
            // Jumps without animation to the asked-for episode, or to page 0 when it is not in the
            // window.
            mPager.setCurrentItem(positionOf(mStartIndex), false);
        } else if (forward) {
            mAdapter.addItems(data);
        } else {
            int current = mPager.getCurrentItem();
            mAdapter.insertItems(0, data);
            // Keeps the same episode on screen: at page 3 with 5 episodes inserted before it, that
            // episode is now page 8.
            mPager.setCurrentItem(current + data.size(), false);
        }
        // An open grid is rebuilt, so newly loaded episodes and the new drama appear in it.
        if (mEpisodeGrid.getVisibility() == View.VISIBLE) {
            showEpisodes();
        }
    }

    /**
     * Linear search of the loaded pages by episode number; returns 0 when the episode is not
     * loaded.
     */
    private int positionOf(int index) {
        List<Object> items = mAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((FeedItem) items.get(i)).getDrama().index == index) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The pager's current page plays; pages near either end of the window load the next ones.
     */
    private void onPrimaryPage(int position, Object object) {
        // Skips any page object that is not a DrawHolder, leaving the position unchanged.
        if (!(object instanceof DrawHolder)) {
            return;
        }
        mCurrentPosition = position;
        mAdapter.onPageSelected(position, (DrawHolder) object);
        // A page can become primary while the fragment is in the background; it is paused at once
        // so it does not play unseen.
        if (!isResumed()) {
            mAdapter.pauseCurrent();
        }
        // With 10 pages loaded, positions 8 and 9 ask for the following episodes while the
        // presenter reports more.
        if (position >= mAdapter.getCount() - 2 && mPresenter.hasNext()) {
            mPresenter.loadMore(false);
        } else if (position <= 1 && mPresenter.hasPrevious()) {
            mPresenter.loadInitial();
        }
    }

    /**
     * The episode grid over the pages; an episode taken from it opens at once.
     */
    private void showEpisodes() {
        // Built anew on each call from the current mDrama, so it reflects the latest episode list.
        MultiTypeAdapter adapter = new MultiTypeAdapter(new ItemTypeFactory() {
            @Override
            public ItemBinder<?> createBinder(Object item) {
                return new DramaDialogItem(mEpisodeGrid, (DramaEpisodes.Episode) item, new DramaDialogItem.LockChecker() {
                    @Override
                    public boolean isLocked(DramaEpisodes.Episode episode) {
                        // Each tile is judged by its own episode number against the detail config.
                        return DramaStatHelper.isLocked(mDrama, episode.index, mParams.mDetailConfig);
                    }
                });
            }
        }, DramaEpisodes.of(mDrama));
        adapter.setItemEventListener(new MultiTypeAdapter.ItemEventListener() {
            @Override
            public void onItemClick(View view, Object model, ItemViewHolder holder, int position) {
                // The grid is hidden before the jump, so the chosen page is visible at once.
                mEpisodeGrid.setVisibility(View.GONE);
                openEpisode(((DramaEpisodes.Episode) model).index);
            }

            @Override
            public boolean onItemLongClick(View view, Object model, ItemViewHolder holder, int position) {
                return false;
            }
        });
        mEpisodeGrid.setAdapter(adapter);
        mEpisodeGrid.setVisibility(View.VISIBLE);
    }

    private void openEpisode(int index) {
        // Stored so that an around-load for this episode lands on it in onLoaded.
        mStartIndex = index;
        List<Object> items = mAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (((FeedItem) items.get(i)).getDrama().index == index) {
                mPager.setCurrentItem(i, false);
                return;
            }
        }
        // The episode is outside the loaded window, so a new window is loaded around it; onLoaded
        // then replaces the pages and moves to it.
        mPresenter.loadAround(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // The guard covers a resume before the view was created.
            mAdapter.onUserVisibilityChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.pauseCurrent();
        }
    }

    @Override
    public void onDestroyView() {
        if (mAdapter != null) {
            // Clears the selected page in the adapter before the presenter is detached and the
            // view goes.
            mAdapter.onPageSelected(-1, null);
        }
        mPresenter.detach();
        super.onDestroyView();
    }

    private final DrawAdapter.DrawListener mListener = new DrawAdapter.DrawListener() {
        @Override
        public void onItemClicked(View view, FeedItem data) {
            showEpisodes();
        }

        @Override
        public boolean isItemPlayable(FeedItem data) {
            // A page plays only when its episode is not locked; this uses the same lock check as
            // the grid.
            return !DramaStatHelper.isLocked(data.getDrama(), data.getDrama().index, mParams.mDetailConfig);
        }

        @Override
        public void onItemRemoved(FeedItem data) {
        }

        @Override
        public void onItemUpdated(Object data) {
            // Redraws the open grid so a changed item, such as a newly unlocked episode, shows its
            // new state.
            if (mEpisodeGrid.getVisibility() == View.VISIBLE && mEpisodeGrid.getAdapter() != null) {
                mEpisodeGrid.getAdapter().notifyDataSetChanged();
            }
        }

        @Override
        public void onPause() {
            mAdapter.pauseCurrent();
        }

        @Override
        public int getPosition() {
            return mCurrentPosition;
        }

        @Override
        public void onDataChanged(ActionInfo info) {
        }

        @Override
        public void onVisibilityChanged(boolean visibility) {
            mAdapter.onUserVisibilityChanged(visibility);
        }

        @Override
        public boolean isLoading() {
            // Always false.
            return false;
        }
    };
}
