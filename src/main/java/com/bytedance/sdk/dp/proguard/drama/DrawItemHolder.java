/*
 * Plays one drama episode inside a pager page and tracks its lock, history and play events.
 * bindHolder looks up the views and wires the clicks and the video listener; bindHolderWithReuse
 * then fills the texts for each item and clears the prepared flag. play asks the adapter's
 * listener whether the episode may play, loads the URL once per binding and records the watch
 * history, while stop sends the end report. The active and prepared flags connect these calls to
 * the unlock reply, which replays the episode only if this page still shows it.
 */
package com.bytedance.sdk.dp.proguard.drama;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.core.vod.DPPlayerView;
import com.bytedance.sdk.dp.core.vod.VideoPlayListener;
import com.bytedance.sdk.dp.proguard.api.DramaApi;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.model.ItemDetailResponse;
import com.bytedance.sdk.dp.proguard.skit.DramaItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.Map;

/**
 * One episode page of a drama's detail: the player, the drama's title and episode, the episode
 * grid button and, on a locked episode, the unlock prompt. A locked episode does not play until the
 * reader unlocks it; a finished episode moves the pager on to the next one.
 */
class DrawItemHolder extends DrawHolder<FeedItem> {

    private static final String TAG = "DrawItemHolder";

    private final DrawAdapter.DrawListener listener;
    private final DPWidgetDramaDetailParams params;
    /**
     * Set up once with the page's scene, source and drama id; each bind adds that episode's mode,
     * free count and unlock count.
     */
    private final PlayletEventTracker tracker = new PlayletEventTracker();

    private FeedItem data;
    private DPPlayerView playerView;
    private TextView titleView;
    private TextView episodeView;
    private TextView episodesButton;
    private View lockLayout;
    private TextView unlockButton;
    /**
     * Set by play and cleared by stop; setUserVisible and the unlock reply resume playback only
     * while it is true.
     */
    private boolean active = false;
    /**
     * True once the current item's URL has been handed to the player; stop reports a play end only
     * when it is true.
     */
    private boolean prepared = false;

    DrawItemHolder(String dramaId, DrawAdapter.DrawListener listener, DPWidgetDramaDetailParams params, String source,
                   Map<String, Object> extraMap, String tag, String scene, String extra, int preloadCount, int cacheCount) {
        this.listener = listener;
        this.params = params;
        tracker.setup(scene, source, tag, dramaId, extraMap, extra);
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_drama_draw, "layout", "ttdp_item_drama_draw");
    }

    @Override
    public FeedItem getData() {
        return data;
    }

    @Override
    public void bindHolder(FeedItem data, int position, View itemView) {
        playerView = (DPPlayerView) findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_draw_player, "id", "ttdp_drama_draw_player"));
        titleView = (TextView) findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_draw_title, "id", "ttdp_drama_draw_title"));
        episodeView = (TextView) findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_draw_episode, "id", "ttdp_drama_draw_episode"));
        episodesButton = (TextView) findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_draw_episodes, "id", "ttdp_drama_draw_episodes"));
        lockLayout = findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_draw_lock, "id", "ttdp_drama_draw_lock"));
        unlockButton = (TextView) findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_draw_unlock, "id", "ttdp_drama_draw_unlock"));
        episodesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time rather than the bind argument, so a reused page
                // reports the item it currently shows.
                listener.onItemClicked(v, DrawItemHolder.this.data);
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock();
            }
        });
        playerView.setVideoListener(videoListener);
    }

    @Override
    public void bindHolderWithReuse(boolean isReused, FeedItem data, int position, View itemView) {
        this.data = data;
        // Cleared so that the next play loads this item's URL instead of resuming the previous
        // item's video.
        prepared = false;
        DramaEntity drama = data.getDrama();
        titleView.setText(drama.title);
        episodeView.setText(String.format(string(R.string.ttdp_drama_episode, "ttdp_drama_episode"), drama.index));
        episodesButton.setText(String.format(string(R.string.ttdp_drama_episodes, "ttdp_drama_episodes"), drama.total));
        // The unlock count is capped by the drama's total: with 20 episodes, lockSet 5 gives 5 and
        // lockSet 30 gives 20; a negative lockSet gives 0.
        unlockButton.setText(String.format(string(R.string.ttdp_drama_unlock, "ttdp_drama_unlock"),
                drama.index, DramaStatHelper.calcLockSet(drama, params.mDetailConfig.lockSet)));
        // A negative freeSet counts every episode as free, so with 12 episodes the tracker gets
        // 12.
        tracker.setEpisodeInfo(params.mDetailConfig.mode, DramaStatHelper.calcFreeSet(drama, params.mDetailConfig.freeSet),
                DramaStatHelper.calcLockSet(drama, params.mDetailConfig.lockSet));
        // Shows the unlock prompt as soon as the page is bound, before any play call.
        updateLock();
    }

    @Override
    public void setUserVisible(boolean visible) {
        // Becoming visible resumes only a page that play has made active and stop has not since
        // reset.
        if (!visible) {
            pause();
        } else if (active) {
            play();
        }
    }

    /**
     * Plays the episode if the reader may watch it; a locked one shows the unlock prompt instead.
     */
    @Override
    public void play() {
        // Set before the lock check, so that a later unlock reply can start this page.
        active = true;
        if (data == null || !updateLock()) {
            return;
        }
        // Runs only on the first play after a bind: a play after a pause skips to start. History
        // is recorded locally, moving the drama to the front, and on the server with no callback.
        if (!prepared) {
            prepared = true;
            playerView.setUrl(data.getVideoUrl());
            tracker.reset();
            DramaEntity drama = data.getDrama();
            DramaManager.getInstance().recordHistory(drama, drama.index);
            DramaApi.recordHistory(drama.id, drama.index, null);
        }
        playerView.start();
        tracker.reportPlayStart(new DramaItem(data, isFree()), true);
        LG.d(TAG, "play episode " + data.getDrama().index + " of " + data.getDrama().id);
    }

    @Override
    public void pause() {
        // Only a video that is actually playing is paused and reported, so a locked or
        // never-started page reports no pause.
        if (playerView != null && playerView.isPlaying()) {
            playerView.pause();
            tracker.reportPause(new DramaItem(data, isFree()));
        }
    }

    @Override
    public void stop() {
        active = false;
        if (playerView != null && prepared) {
            tracker.reportPlayEnd(new DramaItem(data, isFree()), true, playerView.getWatchedDuration(),
                    (int) (playerView.getDuration() <= 0 ? 0 : playerView.getCurrentPosition() * 100 / playerView.getDuration()));
            playerView.stop();
        }
    }

    /**
     * Shows or hides the unlock prompt; true when the episode may play.
     */
    private boolean updateLock() {
        // The adapter's listener decides whether the episode is playable; this holder only shows
        // or hides the prompt to match.
        boolean playable = listener.isItemPlayable(data);
        lockLayout.setVisibility(playable ? View.GONE : View.VISIBLE);
        return playable;
    }

    private boolean isFree() {
        // With freeSet 3, episodes 1 to 3 count as free and episode 4 does not; a negative freeSet
        // makes every episode free.
        return data.getDrama().index <= DramaStatHelper.calcFreeSet(data.getDrama(), params.mDetailConfig.freeSet);
    }

    /**
     * Asks the server to unlock this episode and the ones after it (lockSet in all); the reply is
     * every unlocked episode of the drama.
     */
    private void unlock() {
        // Captured so that the reply can tell whether the page still shows the same item.
        final FeedItem item = data;
        final DramaEntity drama = item.getDrama();
        DramaApi.unlock(drama.id, drama.index, DramaStatHelper.calcLockSet(drama, params.mDetailConfig.lockSet),
                new ResponseCallback<ItemDetailResponse>() {
                    @Override
                    public void onSuccess(ItemDetailResponse response) {
                        // Replaces the drama's whole unlocked set with the episode indexes in the
                        // reply.
                        DramaManager.getInstance().setUnlocked(drama.id, response.getData());
                        tracker.reportUnlock(new DramaItem(item, false));
                        listener.onItemUpdated(item);
                        // Replays only if the page still shows this item and has not been stopped;
                        // otherwise the unlock takes effect at the next play.
                        if (item == data && active) {
                            play();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, ItemDetailResponse response) {
                        // A failed unlock is only logged and the prompt stays visible.
                        LG.e(TAG, "unlock failed: " + code + ", " + msg);
                    }
                });
    }

    private String string(int id, String name) {
        // Formats strings from the plugin's resources, with mapRes finding each string id by its
        // name.
        return ZeusTransformUtils.getResources(getItemView(), "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(id, "string", name));
    }

    private final VideoPlayListener videoListener = new VideoPlayListener() {
        @Override
        public void onPrepared() {
        }

        @Override
        public void onRenderStart() {
        }

        @Override
        public void onError(int errorCode, String errorMsg, Throwable throwable) {
            LG.e(TAG, "play error: " + errorCode + ", " + errorMsg);
        }

        /**
         * The next episode follows.
         */
        @Override
        public void onComplete() {
            // Moves only when the page sits directly in a ViewPager and a later page exists: on
            // page 4 of 5 it jumps to page 5, and on page 5 it stays.
            if (getItemView().getParent() instanceof ViewPager) {
                ViewPager pager = (ViewPager) getItemView().getParent();
                if (pager.getAdapter() != null && pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1, false);
                }
            }
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }

        @Override
        public void onProgress(long position) {
        }
    };
}
