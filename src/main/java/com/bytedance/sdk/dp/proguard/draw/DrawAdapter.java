/*
 * Feeds a paged, full-screen list of feed items into the base view adapter, picks one holder kind
 * per item and tracks which holder belongs to the selected page. Setters store page settings,
 * loaders and a listener that createHolder later hands to each new holder, so they must be set
 * before holders are built. Every replace, insert or add first drops items by the blocked user id,
 * and refreshItems runs that filter again over the current data. onPageSelected, updateItems and
 * the host lifecycle methods drive the single current holder through its show, hide, pause and
 * resume hooks.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.business.view.BaseViewAdapter;
import com.bytedance.sdk.dp.proguard.ad.AdSlot;
import com.bytedance.sdk.dp.proguard.helper.FollowHelper;
import com.bytedance.sdk.dp.proguard.model.ActionInfo;
import com.bytedance.sdk.dp.proguard.model.AdItem;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DrawAdapter extends BaseViewAdapter {

    private int pageType = 0;
    private int tabType = 0;
    private int drawStyle;
    private String categoryId;
    private String sourceTag;
    private Listener drawListener;
    private AdSlot imageLoader;
    private AdSlot hotCardLoader;
    private AdSlot shareLoader;
    private AdSlot liveCardLoader;
    private DPWidgetDrawParams drawParams;
    /**
     * -1 means no page is selected yet, so the first onPageSelected call for any position,
     * including 0, is processed.
     */
    private int selectedPosition = -1;
    /**
     * The holder of the selected page; it is the only holder that the lifecycle calls from the
     * host reach.
     */
    private BaseDrawHolder currentHolder;

    private Map<String, Object> extraParams;
    /**
     * Defaults to an empty string and is passed only to AdHolder and DrawVideoHolder.
     */
    private String extraParam = "";
    /**
     * Empty or null turns filtering off; otherwise items whose author's user id equals it are
     * dropped as they enter the list.
     */
    private String blockedUserId;

    public DrawAdapter(Context context, Map<String, Object> params) {
        super(context);
        extraParams = params;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void setContentType(int type) {
        this.drawStyle = type;
    }

    public void setDrawListener(Listener drawListener) {
        this.drawListener = drawListener;
    }

    /**
     * The parameter order (image, share, hot card, live card) differs from the field order, so
     * callers must follow the parameters. Only DrawVideoHolder gets all four loaders; the ad
     * holders get only imageLoader.
     */
    public void setLoaders(AdSlot imageLoader, AdSlot shareLoader, AdSlot hotCardLoader, AdSlot liveCardLoader) {
        this.imageLoader = imageLoader;
        this.hotCardLoader = hotCardLoader;
        this.liveCardLoader = liveCardLoader;
        this.shareLoader = shareLoader;
    }

    public void setDrawParams(DPWidgetDrawParams params) {
        this.drawParams = params;
    }

    public int getTotalCount() {
        return getCount();
    }

    /**
     * Items already in the list stay until refreshItems or a later replace, insert or add runs the
     * filter again.
     */
    public void setBlockedUserId(String userId) {
        blockedUserId = userId;
    }

    /**
     * Feeding the current items back through updateItems applies the blocked-user filter again, so
     * a call here after setBlockedUserId removes that user's items and resets the page selection.
     */
    public void refreshItems() {
        updateItems(getItems(), null);
    }

    @Override
    public void replaceItems(List datas) {
        super.replaceItems(filterBlockedItems(datas));
    }

    @Override
    public void insertItems(int posStart, List datas) {
        super.insertItems(posStart, filterBlockedItems(datas));
    }

    @Override
    public void addItems(List datas) {
        super.addItems(filterBlockedItems(datas));
    }

    /**
     * @param posEnd exclusive
     * @return removed item count
     */
    public int removeItemsBefore(int posEnd) {
        int count = getCount();
        // Items before posEnd are dropped and those from it on are kept. For example, count 10 and
        // posEnd 3 keeps indexes 3 to 9, notifies 3 removals from 0 and returns 3. When posEnd is
        // count or more, nothing changes.
        if (count <= 0 || posEnd >= count) {
            return 0;
        }
        List datas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (i < posEnd) {
                continue;
            }
            Object item = getDataAt(i);
            // Null entries are skipped, so the list can end up shorter than count - posEnd.
            if (item != null) {
                datas.add(item);
            }
        }
        // The list is rebuilt in place and reported as one removal range starting at 0, without
        // going through replaceItems, so the blocked filter is not run here.
        dataList.clear();
        dataList.addAll(datas);
        int moveCount = posEnd;
        notifyItemsRemoved(0, moveCount);
        // With a negative posEnd every item is kept and the clamp makes the return 0.
        return Math.max(moveCount, 0);
    }

    public void updateItems(List<Object> items, Runnable listener) {
        List filteredItems = (List) ZeusTransformUtils.wrapperContextForParams(items, List.class, "com.byted.dpsdkx");
        Runnable runListener = (Runnable) ZeusTransformUtils.wrapperContextForParams(listener, Runnable.class, "com.byted.dpsdkx");
        if (currentHolder != null) {
            currentHolder.setVisible(true);
        }
        // The listener runs before the items are replaced.
        if (runListener != null) {
            runListener.run();
        }
        replaceItems(filteredItems);
        // Resetting to -1 lets the next onPageSelected be processed even for the same position.
        selectedPosition = -1;
        // After the swap the old holder is released through onResume and cleared, as
        // onPageSelected does, but without being hidden first, since it was set visible above.
        if (currentHolder != null) {
            currentHolder.onResume();
            currentHolder = null;
        }
    }

    public void onHostResume() {
        // Holders resume playback in their onPause hook (see DrawFragment.resumeFeed).
        if (currentHolder != null) {
            currentHolder.onPause();
        }
    }

    /**
     * onHide is called but the holder stays current, so a later onHostResume still reaches it.
     */
    public void onUserInvisible() {
        if (currentHolder != null) {
            currentHolder.onHide();
            LG.i("DrawAdapter2", "onUserInvisible holder pause");
        }
    }

    /**
     * A repeated call with the same position does nothing. A new position with the same holder
     * only updates selectedPosition.
     */
    public void onPageSelected(int position, BaseDrawHolder holder, boolean isNeedPause) {
        if (position != selectedPosition) {

            selectedPosition = position;

            // The old holder is hidden, released through its onResume hook and cleared before the
            // new one is shown. Only one holder is current at a time.
            if (currentHolder != holder) {
                if (currentHolder != null) {
                    currentHolder.setVisible(false);
                    currentHolder.onResume();
                    currentHolder = null;
                }

                currentHolder = holder;

                // With isNeedPause true the new holder is shown and then hidden at once, so it
                // stays current but hidden.
                if (currentHolder != null) {
                    currentHolder.onShow();
                    if (isNeedPause) {
                        currentHolder.onHide();
                        LG.i("DrawAdapter2", "DrawAdapter2 onPageSelected holder pause" +
                                ", pos = " + position + " , holder = " + holder + " ,isNeedPause = " + isNeedPause);
                    }
                }

            }
        }
    }


    /**
     * Ads are checked before the live and ad-card flags, so a FeedItem that is both an ad and live
     * gets an ad type. Anything else, including null or unknown objects, gets 1000.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getDataAt(position);
        if (obj instanceof AdPlaceholderItem) {
            return 2000;
        }
        if (obj instanceof AdItem) {
            return 2001;
        }
        if (obj instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) obj;
            if (feedItem.isAd()) {
                String codeId = drawParams == null ? null : drawParams.mAdCodeId;
                String nativeCodeId = drawParams == null ? null : drawParams.mNativeAdCodeId;
                // For example, a content type of 4 picks 2003 whatever the code ids are. Otherwise
                // FollowHelper.useNativeAd decides from the two ids, which are null when
                // drawParams is null.
                boolean noVideoAdStyle = (drawParams != null && drawParams.mDrawContentType == 4) ||
                        FollowHelper.useNativeAd(codeId, nativeCodeId);
                if (noVideoAdStyle) {
                    return 2003;
                } else {
                    return 2002;
                }
            } else if (feedItem.isLive()) {
                return 1001;
            } else if (feedItem.isAdCard()) {
                return 1002;
            }
        }
        return 1000;
    }

    /**
     * Types 2000 and 2002 both build DrawVideoAdHolder2, and types 2001 and 2003 both build
     * DrawVideoAdHolder3. Each holder gets the field values at creation time, so later setter
     * calls do not reach holders already built.
     */
    public BaseDrawHolder createHolder(ViewGroup parentView, int viewType, int position) {
        if (viewType == 2000) {
            return new DrawVideoAdHolder2(pageType, imageLoader, drawListener, drawParams);
        } else if (viewType == 2001) {
            return new DrawVideoAdHolder3(pageType, imageLoader, drawListener, drawParams);
        } else if (viewType == 2002) {
            return new DrawVideoAdHolder2(pageType, imageLoader, drawListener, drawParams);
        } else if (viewType == 2003) {
            return new DrawVideoAdHolder3(pageType, imageLoader, drawListener, drawParams);
        } else if (viewType == 1001) {
            return new DrawLiveHolder(pageType, drawListener, drawParams, drawStyle, categoryId, sourceTag, extraParams);
        } else if (viewType == 1002) {
            return new AdHolder(pageType, drawListener, drawParams, drawStyle, categoryId, sourceTag, extraParams, extraParam);
        } else {
            return new DrawVideoHolder(pageType, tabType, drawListener, drawParams, drawStyle, categoryId, sourceTag,
                    imageLoader, shareLoader, extraParams, hotCardLoader, liveCardLoader, extraParam);
        }
    }

    public void onBindItem(BaseDrawHolder holder, Object data, int position, boolean isPreLoad) {

    }

    /**
     * The holder is cast to BaseDrawHolder through ZeusTransformUtils and handed to onBindItem,
     * whose body here is empty, so binding happens only in a subclass override.
     */
    @Override
    public void bindHolder(BaseViewAdapter.ItemHolder holder, Object data, int position, boolean isPreLoad) {
        onBindItem((BaseDrawHolder) ZeusTransformUtils.preCheckCast(holder, BaseDrawHolder.class, "com.byted.dpsdkx"), data, position, isPreLoad);

    }

    /**
     * Delegates to createHolder, which chooses the holder from viewType alone.
     */
    @Override
    public BaseViewAdapter.ItemHolder createViewHolder(ViewGroup parent, int viewType, int position) {
        return createHolder(parent, viewType, position);
    }

    /**
     * Returns null when the item belongs to the blocked user, otherwise the item itself.
     */
    private Object filterBlockedUser(Object obj) {
        Object tmentity = obj;
        if (TextUtils.isEmpty(blockedUserId)) {
            return obj;
        }
        if (obj instanceof FeedItem) {
            FeedItem feedItem = (FeedItem) obj;
            Author author = feedItem.getAuthor();
            // Only the user id decides; author.isBlocked() is logged but not checked.
            if (author != null && TextUtils.equals(author.getUserId(), blockedUserId)) {
                LG.d("DrawAdapter2", "userId = " + author.getUserId() + " isBlocked = " + author.isBlocked());
                tmentity = null;
            }
        }
        return tmentity;
    }

    /**
     * When no user is blocked, the same list object, even null, is returned unchanged. Otherwise a
     * new list is built: null input gives an empty list, null elements are dropped because
     * filterBlockedUser returns null for them, and items that are not FeedItem are kept.
     */
    private List<Object> filterBlockedItems(List<Object> items) {
        if (TextUtils.isEmpty(blockedUserId)) {
            return items;
        }
        List<Object> entityList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                Object obj = items.get(i);
                Object isSuccess = filterBlockedUser(obj);
                if (isSuccess != null) {
                    entityList.add(obj);
                }
            }
        }
        return entityList;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    /**
     * Callbacks the holders use to report clicks, playback and loading to the host and to read
     * page state. The adapter only stores it and passes it to each new holder.
     */
    public interface Listener {

        void onItemsChanged(Object hint);

        int getCurrentPosition();

        int getScrollOffset();

        long getLastUpdateTime();

        void setRefreshing(boolean refreshing);

        void onLoadingChanged(boolean visible);

        void onActionClick(ActionInfo action);

        void onLikeClick(View likeView, FeedItem item);

        void onShareClick(View shareView, FeedItem item);

        void onDislikeClick(View disView, FeedItem item);

        String getItemId(FeedItem data);

        Context getHostContext();

        String getTabName();

        void onRelease();

        VideoStateReporter getFooterInfo();

        void onDataChanged();

        int getItemCount();

        void setAdShowing(boolean showing);

        void onCommentClick(View commentView, FeedItem item);

        void onMixClick(View mixView, FeedItem item);

        void onSurveyAnswered();

        void onVideoStart();

        void onVideoPlay(FeedItem item);

        void onVideoCompleted(boolean isAd);

        String getPlaySource(FeedItem item);

        String getCacheInfo();

        long getCacheSize();

        void onVideoModelUpdated(ActionInfo videoModel);
    }
}
