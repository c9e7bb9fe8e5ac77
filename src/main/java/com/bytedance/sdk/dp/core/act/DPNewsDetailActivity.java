/*
 * Shows one news item. start parks the params in a static map under a fresh id and launches this
 * activity with that id, and onCreate reads them back. The page binds the passed item's title and
 * source at once and loads its share url into the web view. It then rebinds when ItemLoader
 * returns the server copy, and fills the related list from fetchRelatedStreams. The map entry
 * lives until the activity is destroyed while finishing, so a recreated instance still finds it;
 * tapping a related article calls start again, adding a new entry and a new page.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailData;
import com.bytedance.sdk.dp.core.business.bunewsdetail.NewsDetailParams;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.detail.ItemLoader;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.newsitem.NewsItemView;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.response.FeedResponse;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A news article: its title and source, the article page (the item's share url) and the related
 * news below it. The item is reloaded from the server on open; a related article opens its own
 * detail, a related video the player.
 */
public class DPNewsDetailActivity extends FragmentActivity {

    private static final String TAG = "DPNewsDetailActivity";
    private static final String EXTRA_DETAIL_ID = "detail_id";

    /**
     * Items cannot travel in the Intent, so it carries only the key of this map.
     */
    private static final Map<Integer, NewsDetailParams> sDetails = new HashMap<>();
    /**
     * Ids start at 1 so that 0, which getIntExtra returns when the extra is missing, matches no
     * entry; the first start gets 1, the next 2.
     */
    private static int sNextDetailId = 1;

    /**
     * Built from the params in onCreate; its feed, category, rootGid, isRelated and widgetParams
     * feed the related request and the related rows.
     */
    private NewsDetailData mData;
    private ItemLoader mItemLoader;
    private TextView mTitleView;
    private TextView mSourceView;
    private DPWebView mWebView;
    private LinearLayout mRelatedLayout;

    public static void start(NewsDetailParams params) {
        if (params == null) {
            return;
        }
        int id;
        // The id is taken and the entry stored under one lock, so two concurrent starts never
        // share an id.
        synchronized (sDetails) {
            id = sNextDetailId++;
            sDetails.put(id, params);
        }
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPNewsDetailActivity.class);
        intent.putExtra(EXTRA_DETAIL_ID, id);
        // The context from InnerManager need not be an Activity, and starting an activity from a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsDetailParams params;
        synchronized (sDetails) {
            params = sDetails.get(getIntent().getIntExtra(EXTRA_DETAIL_ID, 0));
        }
        // A page restored after its process died has nothing to show.
        if (params == null) {
            finish();
            return;
        }
        mData = new NewsDetailData(params);
        // Without a feed there is nothing to bind, and loadRelated needs its group and item ids.
        if (mData.feed == null) {
            finish();
            return;
        }
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_act_news_detail, "layout", "ttdp_act_news_detail"));
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_detail_close, "id", "ttdp_news_detail_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mTitleView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_detail_title, "id", "ttdp_news_detail_title"));
        mSourceView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_detail_source, "id", "ttdp_news_detail_source"));
        mWebView = (DPWebView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_detail_web, "id", "ttdp_news_detail_web"));
        mRelatedLayout = (LinearLayout) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_detail_related, "id", "ttdp_news_detail_related"));
        // With a plain WebViewClient set, links tapped in the article load inside this web view
        // instead of being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // The passed item is shown first; the ItemLoader result below overwrites title and source
        // when it arrives.
        bindItem(mData.feed);
        if (!TextUtils.isEmpty(mData.feed.getShareUrl())) {
            mWebView.loadUrl(mData.feed.getShareUrl());
        }
        // The item as the server has it now (counts, title).
        mItemLoader = new ItemLoader(mData, new ItemLoader.ResultCallback() {
            @Override
            public void onResult(FeedItem item) {
                // A null result keeps what is already shown, and a finishing page is not rebound.
                if (item != null && !isFinishing()) {
                    bindItem(item);
                }
            }
        });
        mItemLoader.requestData();
        loadRelated();
    }

    private void bindItem(FeedItem item) {
        mTitleView.setText(item.getTitle());
        String source = item.getSource();
        // The author's name is used only when the source is empty and an author exists; otherwise
        // the view gets the source as it is, even if empty or null.
        if (TextUtils.isEmpty(source) && item.getAuthor() != null) {
            source = item.getAuthor().getName();
        }
        mSourceView.setText(source);
    }

    private void loadRelated() {
        final FeedItem feed = mData.feed;
        StreamRequests.getInstance().fetchRelatedStreams(mData.category, feed.getGroupId(), feed.getItemId(),
                mData.isRelated ? mData.rootGid : 0, new ResponseCallback<FeedResponse>() {
                    @Override
                    public void onSuccess(FeedResponse data) {
                        if (!isFinishing()) {
                            showRelated(data.getItems());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, FeedResponse data) {
                        // On failure the related list is left as it is; only a debug log records
                        // it.
                        LG.d(TAG, "related news failed: " + code + ", " + msg);
                    }
                });
    }

    private void showRelated(List<FeedItem> items) {
        // Cleared first so a second result never doubles the rows; an empty or null list leaves
        // the list empty and the related title untouched.
        mRelatedLayout.removeAllViews();
        if (items == null || items.isEmpty()) {
            return;
        }
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_detail_related_title, "id", "ttdp_news_detail_related_title"))
                .setVisibility(View.VISIBLE);
        for (final FeedItem item : items) {
            // Inflated with attachToRoot false, so the parent only supplies layout params and the
            // row is attached by addView below.
            TextView row = (TextView) ZeusTransformUtils.inflate(getLayoutInflater(),
                    ZeusTransformUtils.mapRes(R.layout.ttdp_news_detail_related_item, "layout", "ttdp_news_detail_related_item"),
                    mRelatedLayout, false, "com.byted.dpsdkx");
            row.setText(item.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Videos open the player as the feed's rows do; articles their own detail.
                    if (item.isDrawVideo()) {
                        NewsItemView.openDrawVideo(mData.widgetParams, item);
                    } else {
                        // The new page keeps this page's rootGid, category and widget params and
                        // is flagged related, so a chain of related articles keeps sending the
                        // same root gid.
                        start(NewsDetailParams.create().setRelated(true, mData.rootGid).setCategory(mData.category)
                                .setFeed(item).setWidgetParams(mData.widgetParams));
                    }
                }
            });
            mRelatedLayout.addView(row);
        }
    }

    @Override
    protected void onDestroy() {
        // A page destroyed for a configuration change is not finishing and comes back with the
        // same intent id, so its entry must stay; only a real close removes it.
        if (isFinishing()) {
            synchronized (sDetails) {
                sDetails.remove(getIntent().getIntExtra(EXTRA_DETAIL_ID, 0));
            }
        }
        if (mItemLoader != null) {
            mItemLoader.release();
        }
        // Destroyed and nulled so the web view is not used after onDestroy.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
