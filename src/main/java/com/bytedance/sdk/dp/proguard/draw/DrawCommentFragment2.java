/*
 * Shows a slide-in comment panel for one feed item. The comment list itself is a web page, while
 * this fragment handles the title count, the native input box, the error and loading views and the
 * close gestures. newInstance builds the comment URL and the argument bundle, initData reads that
 * bundle back, initView wires the views and the web view, and loadData starts the page load. The
 * page calls back through a JS bridge to open reply details, sync liked comments, log events and
 * request deletions. Native adds and deletes update commentCount, the title, the count listener,
 * the presenter and an EventBus event. Closing plays an exit animation, then removes the fragment
 * by tag and notifies the callback.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.business.view.DPDrawDragView;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.loading.DPDmtLoadingLayout;
import com.bytedance.sdk.dp.core.business.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebReporter;
import com.bytedance.sdk.dp.core.business.web.WebViewConfigurator;
import com.bytedance.sdk.dp.core.business.web.WebViewRecycler;
import com.bytedance.sdk.dp.proguard.api.CommentApi;
import com.bytedance.sdk.dp.proguard.base.BaseFragment;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.comment.BottomDeleteDialog;
import com.bytedance.sdk.dp.proguard.comment.DeleteActionListener;
import com.bytedance.sdk.dp.proguard.comment.CommentInputDialog;
import com.bytedance.sdk.dp.proguard.comment.KeyboardHeightWatcher;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.common.WebReportHelper;
import com.bytedance.sdk.dp.proguard.event.CommentCountEvent;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.jsbridge.JsBridge;
import com.bytedance.sdk.dp.proguard.jsbridge.JsHandler;
import com.bytedance.sdk.dp.proguard.jsbridge.JsMessage;
import com.bytedance.sdk.dp.proguard.jsbridge.JsResponse;
import com.bytedance.sdk.dp.proguard.eventlog.EventBuilder;
import com.bytedance.sdk.dp.proguard.model.CommentAddResult;
import com.bytedance.sdk.dp.proguard.model.CommentDeleteResult;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.url.CommentUrlFactory;
import com.bytedance.sdk.dp.proguard.url.UrlParamsAppender;
import com.bytedance.sdk.dp.proguard.web.WebChromeForwarder;
import com.bytedance.sdk.dp.proguard.web.WebEventListener;
import com.bytedance.sdk.dp.proguard.web.WebViewForwarder;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.NumberFormatter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * presenter.init in initData reads traceId, category, extraParams and fromPage. So the chained
 * setters only reach the presenter if they are called before initData runs.
 */
public class DrawCommentFragment2 extends BaseFragment {

    /**
     * Shows the formatted comment count. It is rewritten after each successful add or delete and
     * set to null in onDestroyView.
     */
    private TextView titleView;
    private ImageView closeButton;
    /**
     * Hosts the comment page. loadData and the retry button load url into it, and onDestroyView
     * releases it through WebViewRecycler.
     */
    private DPWebView webView;
    /**
     * Closes the panel when its DragListener reports onDragClose. It is also the content view of
     * swipeBackLayout.
     */
    private DPDrawDragView dragView;
    /**
     * Wraps dragView so the panel can close by an edge swipe; whether the gesture works follows
     * gestureEnabled.
     */
    private DPSwipeBackLayout swipeBackLayout;
    /**
     * Replaces the web view when there is no network at load time or the main page reports an
     * error.
     */
    private DPErrorView errorView;
    /**
     * Made visible in initView. It is hidden by onPageFinish, by a main-URL error, by the offline
     * branch of loadData, or by any trackEvent call from the page.
     */
    private DPDmtLoadingLayout loadingLayout;

    /**
     * Receives the analytics reports: input tap, first scroll, add and delete. It is set up in
     * initData.
     */
    private DrawCommentPresenter presenter = new DrawCommentPresenter();
    /**
     * 是否滑动
     */
    private boolean scrolled = false;

    /**
     * 评论数量
     */
    private int commentCount;
    /**
     * 是否启用手势滑动退出
     */
    private boolean gestureEnabled = false;

    /**
     * 从哪个页面进入
     */
    private String fromPage = "";
    /**
     * Goes to the presenter, the web report and each trackEvent log. Only the constructor assigns
     * it.
     */
    private Map<String, Object> extraParams;

    /**
     * Tells the host when a panel opens (after loadData issues the load) and closes (at the end of
     * dismissFragment). The nested reply panel also uses it to keep replyFragment in step.
     */
    public interface CommentFragmentCallback {
        /**
         * Fires from loadData only when the network check passes and loadUrl has been called.
         */
        void onFragmentOpen(BaseFragment fragment);

        /**
         * Fires last in dismissFragment, after any removal transactions have been committed.
         */
        void onFragmentClose(BaseFragment fragment);
    }
    
    /**
     * Fires once per successful native add or delete, after commentCount has already changed.
     */
    public interface CommentCountListener {
        /**
         * 评论数量增加
         */
        void onCommentAdded();

        /**
         * 评论数量减少
         */
        void onCommentDeleted();
    }

    /**
     * An empty commentUrl is replaced by CommentUrlFactory.create(category, groupId), and the
     * chosen URL then goes through UrlParamsAppender.append. The support flag decides whether
     * getFragment() or getFragment2() is called on the new instance. Here category only helps
     * build the URL, so setCategory is still needed for the presenter, the logs and the reply
     * panel.
     */
    public static DrawCommentFragment2 newInstance(boolean support, int commentCount, String commentUrl,
                                                   long groupId, String category,
                                                   Map<String, Object> extraParams) {
        // The map is wrapped here and wrapped again in the constructor before it is stored.
        extraParams = Map.class.cast(ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdkx"));
        String url = commentUrl;
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to a
        // generated URL.
        if (TextUtils.isEmpty(url)) {
            String shareUrl = category;
            url = CommentUrlFactory.create(shareUrl, groupId);
        }
        // Both supplied and generated URLs get the appended form. That form is what loadData loads
        // and what onReceivedError compares against.
        url = UrlParamsAppender.append(url);
        DrawCommentFragment2 fragment = new DrawCommentFragment2(extraParams);
        if (support) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        // These keys must match the ones initData reads: key_count, key_url and key_group_id.
        Bundle bundle = new Bundle();
        bundle.putInt("key_count", commentCount);
        bundle.putString("key_url", url);
        bundle.putLong("key_group_id", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used by presenter.init, the event logs, the web report and the reply panel.
     */
    public DrawCommentFragment2 setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * The JS handlers and the add and delete success paths call feedItem.getGroupId(), so set this
     * before the page or the input box can be used.
     */
    public DrawCommentFragment2 setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
        return this;
    }

    /**
     * Forwarded with every presenter report, together with index.
     */
    public DrawCommentFragment2 setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Goes to presenter.init, the web report and each event log, and becomes the reply panel's
     * data id.
     */
    public DrawCommentFragment2 setTraceId(String traceId) {
        this.traceId = traceId;
        return this;
    }

    /**
     * Stores the callback after wrapping it with wrapperContextForParams. A null callback is
     * allowed, because both of its uses check for null first.
     */
    public DrawCommentFragment2 setCallback(CommentFragmentCallback callback) {
        CommentFragmentCallback typed = CommentFragmentCallback.class.cast(
            ZeusTransformUtils.wrapperContextForParams(callback, CommentFragmentCallback.class, "com.byted.dpsdkx"));
        this.callback = typed;
        return this;
    }

    /**
     * Stored after the same wrapping. Both notification sites check for null first.
     */
    public DrawCommentFragment2 setCountListener(CommentCountListener listener) {
        CommentCountListener typed = CommentCountListener.class.cast(
            ZeusTransformUtils.wrapperContextForParams(listener, CommentCountListener.class, "com.byted.dpsdkx"));
        this.countListener = typed;
        return this;
    }

    /**
     * Forwarded with every presenter report, together with position.
     */
    public DrawCommentFragment2 setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * Read only by presenter.init, so it has an effect only if set before initData.
     */
    public DrawCommentFragment2 setFromPage(String fromPage) {
        this.fromPage = fromPage;
        return this;
    }

    public DrawCommentFragment2 setDrawParams(DPWidgetDrawParams params) {
        this.drawParams = params;
        return this;
    }

    /**
     * Stores the wrapped extra params. Only newInstance fills in the argument bundle that initData
     * relies on.
     */
    public DrawCommentFragment2(Map<String, Object> extraParams) {
        extraParams = Map.class.cast(
            ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.byted.dpsdkx"));
        this.extraParams = extraParams;
    }

    @Override
    public Object getLayoutId() {
        // Returns the layout id boxed as an Integer, after resolving it through mapRes with its
        // type and name.
        return Integer.valueOf(ZeusTransformUtils.mapRes(R.layout.ttdp_frag_draw_comment, "layout", "ttdp_frag_draw_comment"));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts the on-screen timer that dismissFragment reports. It uses the elapsed-realtime
        // clock, so wall-clock changes do not affect the duration.
        startTime = SystemClock.elapsedRealtime();
        // Without arguments, commentCount stays 0, url stays null and groupId stays 0. With
        // groupId at 0, addComment returns before any request.
        if (getArguments() != null) {
            commentCount = getArguments().getInt("key_count");
            url = getArguments().getString("key_url");
            groupId = getArguments().getLong("key_group_id");
        }
        // Must run before any analytics callback, since every presenter report depends on this
        // setup.
        presenter.init(traceId, category, extraParams, fromPage);
    }

    @Override
    public void initView(View v) {
        // Does nothing unless mRootView is already non-null at this point.
        playEnterAnimation();

        // Each view is found by an id resolved through mapRes and passed through preCheckCast
        // before the cast.
        dragView = DPDrawDragView.class.cast(ZeusTransformUtils.preCheckCast(
            findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_container, "id", "ttdp_draw_comment_container")),
            DPDrawDragView.class, "com.byted.dpsdkx"));
        swipeBackLayout = DPSwipeBackLayout.class.cast(ZeusTransformUtils.preCheckCast(
            findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_swipeback, "id", "ttdp_draw_comment_swipeback")),
            DPSwipeBackLayout.class, "com.byted.dpsdkx"));
        webView = DPWebView.class.cast(ZeusTransformUtils.preCheckCast(
            findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_web, "id", "ttdp_draw_comment_web")),
            DPWebView.class, "com.byted.dpsdkx"));
        loadingLayout = DPDmtLoadingLayout.class.cast(ZeusTransformUtils.preCheckCast(
            findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_loading_view, "id", "ttdp_loading_view")),
            DPDmtLoadingLayout.class, "com.byted.dpsdkx"));
        errorView = DPErrorView.class.cast(ZeusTransformUtils.preCheckCast(
            findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_error_view, "id", "ttdp_draw_comment_error_view")),
            DPErrorView.class, "com.byted.dpsdkx"));
        titleView = TextView.class.cast(ZeusTransformUtils.preCheckCast(
            findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_title, "id", "ttdp_draw_comment_title")),
            TextView.class, "com.byted.dpsdkx"));
        closeButton = ImageView.class.cast(ZeusTransformUtils.preCheckCast(
            findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_close, "id", "ttdp_draw_comment_close")),
            ImageView.class, "com.byted.dpsdkx"));
        inputContainer = FrameLayout.class.cast(ZeusTransformUtils.preCheckCast(
            findViewById(ZeusTransformUtils.mapRes(R.id.fl_comment, "id", "fl_comment")),
            FrameLayout.class, "com.byted.dpsdkx"));

        // Fills the ttdp_str_comment_count template with NumberFormatter.format(commentCount, 2).
        // The add and delete success paths rebuild the title with the same expression.
        String title = ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(
                ZeusTransformUtils.mapRes(R.string.ttdp_str_comment_count, "string", "ttdp_str_comment_count"),
                NumberFormatter.format(commentCount, 2));
        titleView.setText(title);
        // Nothing in this class changes gestureEnabled from its initial false, so the edge-swipe
        // gesture stays disabled.
        swipeBackLayout.setEnableGesture(gestureEnabled);
        swipeBackLayout.setContentView(dragView);
        swipeBackLayout.setEnableShadow(false);
        // A finished swipe calls dismissFragment directly, bypassing the exit animation and the
        // clicked guard.
        swipeBackLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListener() {
            @Override
            public void onFinish() {
                dismissFragment();
            }

            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onScrollChanged(int edge, float percent) {

            }

            @Override
            public void onEdgeTouched() {

            }
        });
        // A drag close also calls dismissFragment directly, without the exit animation.
        dragView.setListener(new DPDrawDragView.DragListener() {
            @Override
            public void onDragClose() {
                dismissFragment();
            }
        });
        // The close button and the outside area share one listener, so a single clicked flag
        // covers both.
        closeButton.setOnClickListener(closeClickListener);
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_out, "id", "ttdp_draw_comment_out")).setOnClickListener(closeClickListener);

        // Styles the error view with a white background and the comment-specific tip text, colours
        // and button background.
        errorView.setBackgroundColor(
            ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
        errorView.setTipText(
            ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_draw_comment_error, "string", "ttdp_str_draw_comment_error")));
        errorView.setTipColor(
            ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_webview_error_text_color, "color", "ttdp_webview_error_text_color")));
        errorView.setBtnTvColor(
            ZeusTransformUtils.getResources(this, "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_draw_comment_error_btn_color, "color", "ttdp_draw_comment_error_btn_color")));
        errorView.setBtnBackground(
            ZeusTransformUtils.mapRes(R.drawable.ttdp_shape_draw_error_btn_white_bg, "drawable", "ttdp_shape_draw_error_btn_white_bg"));
        // Retry reloads url only when the network is active; otherwise it shows the no-network
        // toast and the error view stays up.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive(Context.class.cast(ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")))) {
                    webView.loadUrl(url);
                } else {
                    ToastUtils.show(Context.class.cast(ZeusTransformUtils.preCheckCast(
                                    ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
                            ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_report_no_network_tip, "string", "ttdp_report_no_network_tip")));
                }
            }
        });

        // Must run after webView is bound, and before any loadUrl, so the bridge and clients are
        // in place for the first page.
        initWebView();

        loadingLayout.setVisibility(View.VISIBLE);

        // The input box appears only when the settings switch allows it. Otherwise it is removed
        // from layout and gets no click handler.
        if (SettingsManager.getInstance().isCommentInputEnabled()) {
            inputContainer.setVisibility(View.VISIBLE);
            inputContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is created on the first tap and reused afterwards, so its submit
                    // listener is registered once.
                    if (commentDialog == null) {
                        commentDialog = CommentInputDialog.create(Activity.class.cast(ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")),
                            new CommentInputDialog.CommentSubmitListener() {
                                @Override
                                public void onSubmit(String content) {
                                    // addComment ignores empty text and returns early when groupId
                                    // is 0.
                                    addComment(content);
                                }
                            }, ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdkx").getString(
                                ZeusTransformUtils.mapRes(R.string.ttdp_comment_base_msg, "string", "ttdp_comment_base_msg")));
                    }
                    commentDialog.show();
                    // Reported on every tap, after the dialog is shown.
                    presenter.onInputClick(feedItem, position, index);
                }
            });
        } else {
            inputContainer.setVisibility(View.GONE);
        }

        // Hiding the keyboard dismisses the input dialog if one has been created. The keyboard
        // height itself is not used.
        new KeyboardHeightWatcher(inputContainer).addListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                if (commentDialog != null) {
                    commentDialog.dismiss();
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }
        });
    }

    /**
     * Plays ttdp_anim_comment_in on the root view. Fill-after keeps the final animated state
     * instead of snapping back when the animation ends.
     */
    private void playEnterAnimation() {
        if (mRootView != null) {
            mRootView.clearAnimation();
            Animation enterAnim = AnimationUtils.loadAnimation(Context.class.cast(ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
                ZeusTransformUtils.mapRes(R.anim.ttdp_anim_comment_in, "anim", "ttdp_anim_comment_in"));
            enterAnim.setFillAfter(true);
            mRootView.startAnimation(enterAnim);
        }
    }

    /**
     * Plays ttdp_anim_comment_out and dismisses only in onAnimationEnd, so the fragment is removed
     * after the slide-out finishes. It reads mRootView without a null check, so it expects the
     * view to still exist.
     */
    private void playExitAnimation() {
        // Cancels any running enter animation before the exit animation starts.
        mRootView.clearAnimation();
        Animation exitAnim = AnimationUtils.loadAnimation(Context.class.cast(ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
            ZeusTransformUtils.mapRes(R.anim.ttdp_anim_comment_out, "anim", "ttdp_anim_comment_out"));
        // Keeps the final animated state until dismissFragment removes the fragment.
        exitAnim.setFillAfter(true);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissFragment();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootView.startAnimation(exitAnim);
    }

    /**
     * 回复详情页打开时交给它处理，否则关闭评论页
     */
    public boolean onBackPressed() {
        // Returns false when an open reply panel takes the back press and closes itself.
        if (replyFragment != null) {
            replyFragment.clickClose();
            return false;
        }
        // Closing goes through performClick, so it shares the clicked guard and the exit
        // animation. After onDestroyView clears closeButton, this still returns true but nothing
        // is closed.
        if (closeButton != null) {
            closeButton.performClick();
        }
        return true;
    }

    /**
     * Shared by the close button, the outside area and back presses.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // clicked is set once and never cleared. So only the first close request in this
            // instance's lifetime plays the exit animation; later taps do nothing.
            if (clicked.get()) {
                return;
            }
            clicked.set(true);
            playExitAnimation();
        }
    };

    /**
     * When web reporting is on, reports load info and time on screen. It then removes the fragment
     * tagged dp_draw_comment_tag from whichever host exists and notifies the callback. Swipe, drag
     * and animation end each call it, so every lookup is repeated and skipped when nothing is
     * found.
     */
    private void dismissFragment() {
        if (SettingsManager.getInstance().isWebReportEnabled()) {
            // Duration is the time since initData. For example, startTime 10000 ms and a close at
            // 25500 ms report 15500 ms.
            WebReporter.getInstance().report(
                    WebReporter.newRecord(traceId, extraParams)
                            .setLoadInfo(WebReportHelper.collect(webView))
                            .setCategory(category)
                            .setBackgroundColor(ZeusTransformUtils.getResources(Context.class.cast(ZeusTransformUtils.preCheckCast(
                                    ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
                                    "com.byted.dpsdkx").getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")))
                            .setFeedItem(feedItem)
                            .setDuration(SystemClock.elapsedRealtime() - startTime));
        }
        // Both the parent's own manager and its child manager are searched, so removal works
        // whichever one holds the tagged fragment.
        if (parentFragment != null) {
            if (parentFragment.getFragmentManager() != null) {
                Fragment fragment = parentFragment.getFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (fragment != null) {
                    // commitAllowingStateLoss lets the removal go through even after the host has
                    // saved its state; a plain commit would throw there.
                    parentFragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            if (parentFragment.getChildFragmentManager() != null) {
                Fragment childFragment = parentFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (childFragment != null) {
                    parentFragment.getChildFragmentManager().beginTransaction().remove(childFragment).commitAllowingStateLoss();
                }
            }
        } else if (this.fragment != null) {
            if (this.fragment.getFragmentManager() != null) {
                android.app.Fragment fragment = this.fragment.getFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                if (fragment != null) {
                    this.fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            // The platform getChildFragmentManager exists only from API 17, hence the version
            // check.
            if (Build.VERSION.SDK_INT >= 17) {
                if (this.fragment.getChildFragmentManager() != null) {
                    android.app.Fragment childFragment = this.fragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment_tag");
                    if (childFragment != null) {
                        this.fragment.getChildFragmentManager().beginTransaction().remove(childFragment).commitAllowingStateLoss();
                    }
                }
            }
        }
        if (callback != null) {
            callback.onFragmentClose(this);
        }
    }

    /**
     * Adds a one-time scroll report and turns off cache and zoom. It creates a JS bridge that
     * routes page calls to jsHandler, and client forwarders that route page events to webListener.
     */
    private void initWebView() {
        webView.setOnScrollListener(new DPWebView.OnScrollListener() {

            @Override
            public void onScrollChanged(int newX, int newY, int oldX, int oldY) {
                // scrolled is never reset, so the presenter hears about scrolling once per
                // fragment instance.
                if (!scrolled) {
                    scrolled = true;
                    presenter.onCommentScroll(feedItem, position, index);
                }
            }
        });

        WebViewConfigurator.with(Activity.class.cast(ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")))
                .setCacheEnabled(false)
                .setZoomEnabled(false)
                .apply(webView);
        // Kept so responses and events can be sent back to the page; onDestroyView destroys it.
        jsBridge = JsBridge.create(webView)
                .setJsHandler(jsHandler);
        // The web client and the chrome client both forward to the same webListener.
        webView.setWebViewClient(new WebViewForwarder(webListener));
        webView.setWebChromeClient(new WebChromeForwarder(webListener));
    }

    /**
     * With no network, hides the web view, shows the error view, hides the spinner and returns, so
     * onFragmentOpen does not fire. Otherwise it loads url and reports the open.
     */
    @Override
    public void loadData() {
        if (!NetworkUtils.isActive(Context.class.cast(ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")))) {
            webView.setVisibility(View.GONE);
            errorView.show(true);
            loadingLayout.setVisibility(View.INVISIBLE);
            return;
        }
        webView.loadUrl(url);
        if (callback != null) {
            callback.onFragmentOpen(this);
        }
    }

    /**
     * On page start, hides the error view and shows the web view. On page finish, hides the
     * spinner. An error on the main URL shows the error view.
     */
    private WebEventListener webListener = new WebEventListener() {
        @Override
        public void onPageStart(String url) {
            super.onPageStart(url);
            // A retry that reaches page start clears an earlier error state.
            errorView.show(false);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinish(String url) {
            super.onPageFinish(url);
            loadingLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(String url, int errorCode, String message) {
            super.onReceivedError(url, errorCode, message);
            LG.d("DrawCommentFragment", "comment load error: " + errorCode + ", " + message);
            // The parameter shadows the field, so the outer url is reached through
            // DrawCommentFragment2.this. An error whose url differs from the loaded one, such as a
            // failed sub-resource, is only logged.
            if (url != null && url.equals(DrawCommentFragment2.this.url)) {
                if (errorView != null) {
                    loadingLayout.setVisibility(View.INVISIBLE);
                    errorView.show(true);
                }
            }
        }
    };

    /**
     * Dispatches page calls by method name: jumpToPage, commentUpdateStatus,
     * getDiggedCommentListFor, trackEvent and deleteComment. Other names are ignored, and
     * onJsEvent ignores every message.
     */
    private JsHandler jsHandler = new JsHandler() {
        @Override
        public void onJsCall(String method, JsMessage data) {
            if ("jumpToPage".equals(method)) {
                String page = JSON.getString(data.params, "pageName");
                // Only the replyDetail page is handled; other page names do nothing.
                if ("replyDetail".equals(page)) {
                    String url = JSON.getString(data.params, "url");
                    JSONObject pageMeta = JSON.getJsonObject(data.params, "pageMeta");
                    // replyCount is read from pageMeta and handed to the reply panel.
                    int replyCount = JSON.getInt(pageMeta, "replyCount");
                    FeedItem feedItem = DrawCommentFragment2.this.feedItem;
                    String category = DrawCommentFragment2.this.category;
                    // The reply panel is a DrawCommentFragment with the same feed item, category
                    // and trace id, shown full screen.
                    DrawCommentFragment fragment = DrawCommentFragment.create(isSupportFragment(), feedItem, category, url, replyCount)
                            .setDataId(traceId)
                            .setFullScreen()
                            .setCallback(new CommentFragmentCallback() {
                                @Override
                                public void onFragmentOpen(BaseFragment fragment) {
                                    // Records the open reply panel so onBackPressed forwards back
                                    // presses to it.
                                    if (ZeusTransformUtils.instanceOf(fragment, DrawCommentFragment.class)) {
                                        DrawCommentFragment typed = DrawCommentFragment.class.cast(
                                                ZeusTransformUtils.preCheckCast(fragment, DrawCommentFragment.class, "com.byted.dpsdkx"));
                                        replyFragment = typed;
                                    }
                                }

                                @Override
                                public void onFragmentClose(BaseFragment fragment) {
                                    if (ZeusTransformUtils.instanceOf(fragment, DrawCommentFragment.class)) {
                                        // Cleared on close, so back presses close this panel
                                        // again.
                                        if (replyFragment != null) {
                                            replyFragment = null;
                                        }
                                    }
                                }
                            });
                    // Support hosts pass the parent's child manager and platform hosts pass the
                    // platform fragment's child manager; the other argument is null. The reply
                    // goes into the ttdp_draw_comment_container_layout container.
                    fragment.showIn(isSupportFragment() ? parentFragment.getChildFragmentManager() : null,
                        isSupportFragment() ? null : DrawCommentFragment2.this.fragment.getChildFragmentManager(),
                        ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_container_layout, "id", "ttdp_draw_comment_container_layout"));
                }
            } else if ("commentUpdateStatus".equals(method)) {
                // params map comment ids to like state. For example, {"c1": true, "c2": false}
                // stores c1 as liked and c2 as not liked under this item's group id.
                JSONObject jsonData = data.params;
                if (jsonData != null) {
                    Iterator<String> iterator = jsonData.keys();
                    while (iterator.hasNext()) {
                        String commentId = String.class.cast(
                                ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.byted.dpsdkx"));
                        // Empty keys are skipped.
                        if (!TextUtils.isEmpty(commentId)) {
                            boolean liked = JSON.getBoolean(jsonData, commentId, false);
                            if (liked) {
                                DiggedCommentStore.getInstance().setDigged(String.valueOf(feedItem.getGroupId()), commentId, true);
                            } else {
                                DiggedCommentStore.getInstance().setDigged(String.valueOf(feedItem.getGroupId()), commentId, false);
                            }
                        }
                    }
                }
            } else if ("getDiggedCommentListFor".equals(method)) {
                // The group id comes from the page's gid rather than from feedItem, with null as
                // the fallback.
                String groupId = JSON.getString(data.params, "gid", null);
                List<String> digCommentList = DiggedCommentStore.getInstance().getDiggedList(groupId);
                JSONArray jsonArray = new JSONArray();
                // A null list still produces an empty array, so the page's callback id always gets
                // a reply.
                if (digCommentList != null) {
                    for (Object comment : digCommentList) {
                        jsonArray.put(String.class.cast(
                                ZeusTransformUtils.preCheckCast(comment, String.class, "com.byted.dpsdkx")));
                    }
                }
                JsResponse.create().put("diggedCommentList", jsonArray).setCallbackId(data.callbackId).send(jsBridge);
            } else if ("trackEvent".equals(method)) {
                // Any trackEvent call hides the spinner, even one that has no event name.
                loadingLayout.setVisibility(View.INVISIBLE);
                JSONObject jsonData = data.params;
                if (jsonData != null) {
                    String event = JSON.getString(jsonData, "event");
                    // Calls without an event name are dropped at this point.
                    if (!TextUtils.isEmpty(event)) {
                        JSONObject params = JSON.getJsonObject(jsonData, "params");
                        EventBuilder logEvent = EventBuilder.create(category, event, traceId, extraParams);
                        // Each params key is copied onto the event. For example,
                        // {"event":"x","params":{"a":1}} sends event x with a=1, alongside the
                        // category, trace id and extra params given to EventBuilder.create.
                        if (params != null && params.length() > 0) {
                            Iterator<String> keys = params.keys();
                            while (keys.hasNext()) {
                                String key = String.class.cast(
                                    ZeusTransformUtils.preCheckCast(keys.next(), String.class, "com.byted.dpsdkx"));
                                Object value = JSON.getObject(params, key);
                                logEvent.putObject(key, value);
                            }
                        }
                        logEvent.send();
                    }
                }
            } else if ("deleteComment".equals(method)) {
                // Shows a bottom confirm dialog; the delete request is only made when the user
                // confirms in onDelete.
                JSONObject jsonData = data.params;
                final String commentId = JSON.getString(jsonData, "commentId");
                // The callback id is captured so the success reply goes to the page callback that
                // asked.
                final String router = data.callbackId;
                // Both null and empty ids are ignored.
                if (commentId != null) {
                    if (!TextUtils.isEmpty(commentId)) {
                        BottomDeleteDialog dialog = BottomDeleteDialog.create(Context.class.cast(ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")));
                        dialog.setCallback(new DeleteActionListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDelete(String commentId) {
                                // Uses the id handed to onDelete, whose parameter shadows the
                                // outer commentId.
                                CommentApi.deleteComment(commentId, new ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        onDeleteSuccess(CommentDeleteResult.class.cast(ZeusTransformUtils.preCheckCast(
                                                data, CommentDeleteResult.class, "com.byted.dpsdkx")));
                                    }
                                    
                                    @Override
                                    public void onFailure(int code, String message, Object data) {
                                        onDeleteFailure(code, message, CommentDeleteResult.class.cast(ZeusTransformUtils.preCheckCast(
                                                data, CommentDeleteResult.class, "com.byted.dpsdkx")));
                                    }
                                    
                                    // Sends the deleted id to the page under both comment_id and
                                    // comment_id_str, then updates the native count.
                                    public void onDeleteSuccess(CommentDeleteResult data) {
                                        JsResponse.create().put("comment_id", data.getCommentId())
                                                .put("comment_id_str", data.getCommentId())
                                                .setCallbackId(router)
                                                .send(jsBridge);
                                        // A reply after the panel closed finds no context: it shows no toast.
                                        if (getContext() != null) {
                                            ToastUtils.show(Context.class.cast(ZeusTransformUtils.preCheckCast(
                                                            ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
                                                    Context.class.cast(ZeusTransformUtils.preCheckCast(
                                                            ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))
                                                            .getString(ZeusTransformUtils.mapRes(R.string.ttdp_comment_delete_success, "string", "ttdp_comment_delete_success")));
                                        }
                                        // For example, 12 becomes 11 before the listener, the
                                        // title and the EventBus event read it.
                                        commentCount--;
                                        if (countListener != null) {
                                            countListener.onCommentDeleted();
                                        }

                                        // titleView is null after onDestroyView, so a late reply
                                        // skips the title update.
                                        if (titleView != null) {
                                            String title = ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_comment_count, "string", "ttdp_str_comment_count"),
                                                    NumberFormatter.format(commentCount, 2));
                                            titleView.setText(title);
                                        }
                                        presenter.onCommentDelete(feedItem, position, index);

                                        // Posts the item's group id with the new total for any
                                        // subscriber.
                                        EventBus.getInstance().post(new CommentCountEvent(feedItem.getGroupId(), commentCount));
                                    }
                                    
                                    // Shows only a toast, and only while attached. No reply is
                                    // sent to the page's callback id.
                                    public void onDeleteFailure(int code, String message, CommentDeleteResult data) {
                                        if (getContext() == null) {
                                            return;
                                        }
                                        ToastUtils.show(Context.class.cast(ZeusTransformUtils.preCheckCast(
                                                        ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
                                                Context.class.cast(ZeusTransformUtils.preCheckCast(
                                                        ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))
                                                        .getString(ZeusTransformUtils.mapRes(R.string.ttdp_comment_delete_fail, "string", "ttdp_comment_delete_fail")));
                                    }
                                });
                            }
                        });
                        // Opens the confirm dialog for this comment id.
                        dialog.showFor(commentId);
                    }
                }
            }
        }

        @Override
        public void onJsEvent(String method, JsMessage data) {

        }
    };

    /**
     * Destroys the bridge, then clears and destroys the web view and nulls the view fields.
     * Network replies that arrive later find titleView null and skip the title update.
     */
    @Override
    public void onDestroyView() {
        if (jsBridge != null) {
            jsBridge.destroy();
        }
        WebViewRecycler.clear(Context.class.cast(ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")), webView);
        WebViewRecycler.destroy(webView);
        webView = null;
        titleView = null;
        closeButton = null;
        mRootView = null;
        super.onDestroyView();
    }

    /**
     * Publishes text for groupId. On success it pushes an addComment event to the page with the
     * server's id, time and text plus the current user's avatar and name, then raises the count.
     * Empty text or a groupId of 0 returns without a request.
     */
    private void addComment(String comment) {
        if (groupId == 0 || comment == null || TextUtils.isEmpty(comment)) {
            return;
        }
        CommentApi.publishComment(Long.valueOf(groupId), comment, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                onAddSuccess(CommentAddResult.class.cast(ZeusTransformUtils.preCheckCast(
                        data, CommentAddResult.class, "com.byted.dpsdkx")));
            }

            @Override
            public void onFailure(int code, String message, Object data) {
                onAddFailure(code, message, CommentAddResult.class.cast(ZeusTransformUtils.preCheckCast(
                        data, CommentAddResult.class, "com.byted.dpsdkx")));
            }

            public void onAddSuccess(CommentAddResult data) {
                // createTime is also the key used to look up the user's avatar and name.
                Long createTime = data.getCreateTime();
                // Sent with sendEvent, because a native submit has no page callback id to reply
                // to.
                JsResponse.create().put("comment_id", data.getCommentId())
                        .put("comment_id_str", data.getCommentId())
                        .put("create_time", data.getCreateTime())
                        .put("comment_text", data.getContent())
                        .put("user_avatar", UserInfoManager.getInstance().getAvatar(createTime))
                        .put("user_name", UserInfoManager.getInstance().getName(createTime))
                        .sendEvent("addComment", jsBridge);
                // For example, 12 becomes 13 before the listener, the title and the EventBus event
                // read it.
                commentCount++;
                if (countListener != null) {
                    countListener.onCommentAdded();
                }

                if (titleView != null) {
                    String title = ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_comment_count, "string", "ttdp_str_comment_count"), NumberFormatter.format(commentCount, 2));
                    titleView.setText(title);
                }
                presenter.onCommentAdd(feedItem, position, index);

                EventBus.getInstance().post(new CommentCountEvent(feedItem.getGroupId(), commentCount));
            }

            // Returns silently if the fragment is detached; otherwise shows the add-failure toast.
            public void onAddFailure(int code, String message, CommentAddResult data) {
                if (getContext() == null) {
                    return;
                }
                ToastUtils.show(Context.class.cast(ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")),
                        ZeusTransformUtils.getResources(DrawCommentFragment2.this, "com.byted.dpsdkx").getString(ZeusTransformUtils.mapRes(R.string.ttdp_comment_add_fail, "string", "ttdp_comment_add_fail")));
            }
        });
    }

    /**
     * The item's group id keys the liked-comment records and the count events.
     */
    private FeedItem feedItem;
    private int position;
    private int index;
    private String category;
    private String traceId;
    /**
     * callback 事件回调
     */
    private CommentFragmentCallback callback;
    private CommentCountListener countListener;

    /**
     * Main page URL from the arguments. onReceivedError compares against it and retry reloads it.
     */
    private String url;
    /**
     * Group id from the arguments; 0 blocks addComment.
     */
    private long groupId;
    /**
     * Close guard shared by every close path that goes through closeClickListener.
     */
    private AtomicBoolean clicked = new AtomicBoolean(false);

    /**
     * elapsedRealtime value captured in initData.
     */
    private long startTime;
    private JsBridge jsBridge;
    /**
     * Created on the first input tap, then reused.
     */
    private CommentInputDialog commentDialog;
    /**
     * 评论框
     */
    private FrameLayout inputContainer;
    /**
     * Non-null while a reply panel opened from this one is showing; that panel's callback sets and
     * clears it.
     */
    private DrawCommentFragment replyFragment;
    private DPWidgetDrawParams drawParams;
}
