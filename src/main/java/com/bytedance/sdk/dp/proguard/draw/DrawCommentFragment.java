/*
 * Shows a comment page in a web view inside a sliding panel, hosted through either the support or
 * the platform fragment manager. create and the chained setters store the item, url, count and
 * flags; showIn then puts the fragment's hosted view into a container under a fixed tag. initView
 * finds the views, sizes the header for full screen or not, styles the error view with a retry
 * action, and routes web events to one listener. loadData loads the url, or shows the error view
 * when offline. Every close path (close button, outside tap, swipe back, drag) ends in dismiss,
 * which removes the tagged fragment and notifies the callback.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.DPDrawDragView;
import com.bytedance.sdk.dp.core.business.view.DPErrorView;
import com.bytedance.sdk.dp.core.business.view.swipe.DPSwipeBackLayout;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.core.business.web.WebViewConfigurator;
import com.bytedance.sdk.dp.core.business.web.WebViewRecycler;
import com.bytedance.sdk.dp.proguard.base.BaseFragment;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.web.WebChromeForwarder;
import com.bytedance.sdk.dp.proguard.web.WebEventListener;
import com.bytedance.sdk.dp.proguard.web.WebViewForwarder;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class DrawCommentFragment extends BaseFragment {

    private FeedItem item;
    private DrawCommentFragment2.CommentFragmentCallback callback;
    private String sourceId;
    /**
     * Read only in initView, so setFullScreen must be called before the view is built to change
     * the header and outside-area layout.
     */
    private boolean fullScreen = false;
    private String dataId;
    private String url;
    private DPDrawDragView drawView;
    private TextView titleView;
    private ImageView closeView;
    private View dividerLine;
    private DPWebView webView;
    private DPErrorView errorView;
    /**
     * Kept so a value set before initView is applied there; after that, setGestureEnabled pushes
     * it to the swipe layout directly.
     */
    private boolean gestureEnabled = false;
    private DPSwipeBackLayout swipeBackLayout;
    /**
     * Inserted into the title text in initView, so changing it later does not update the title.
     */
    private int commentCount;

    /**
     * One-shot guard for the close listener: the first tap on the close button or the outside area
     * starts the hide animation, and later taps return early. It is never reset, so the fragment
     * can be closed this way only once.
     */
    private AtomicBoolean clicked = new AtomicBoolean(false);
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clicked.get()) {
                return;
            }
            clicked.set(true);
            hideWithAnimation();
        }
    };

    /**
     * Builds the fragment and, depending on appCompat, calls getFragment for the support path or
     * getFragment2 for the platform path. The results are discarded here; showIn calls the same
     * getters again when it attaches the fragment.
     */
    public static DrawCommentFragment create(boolean appCompat, FeedItem item, String sourceId, String url, int commentCount) {
        DrawCommentFragment fragment = new DrawCommentFragment();
        fragment.setItem(item)
                .setSourceId(sourceId)
                .setUrl(url)
                .setCommentCount(commentCount);
        if (appCompat) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        return fragment;
    }

    /**
     * The body is empty and does not call super, so the base class onCreate logic is not run.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

    }

    /**
     * The support manager wins when both managers are given, and nothing happens when both are
     * null. Either path replaces whatever is in container id and uses the tag that dismiss later
     * searches for. commitAllowingStateLoss lets the transaction go through even after the host
     * has saved its state.
     */
    public void showIn(FragmentManager fragmentManager, android.app.FragmentManager fragmentManager2, int id) {
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .replace(id, getFragment(), "dp_draw_comment2_tag")
                    .commitAllowingStateLoss();
        } else if (fragmentManager2 != null) {
            fragmentManager2.beginTransaction()
                    .replace(id, getFragment2(), "dp_draw_comment2_tag")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Goes through the close button's listener, so the one-shot guard and the out animation apply.
     * It does nothing before initView has run or after onDestroyView has nulled closeView.
     */
    public void clickClose() {
        if (closeView != null) {
            closeView.performClick();
        }
    }

    /**
     * The callback is stored only after ZeusTransformUtils.wrapperContextForParams has wrapped it.
     * dismiss and loadData call this stored value.
     */
    public DrawCommentFragment setCallback(DrawCommentFragment2.CommentFragmentCallback callback) {
        this.callback = (DrawCommentFragment2.CommentFragmentCallback) ZeusTransformUtils.wrapperContextForParams(callback,
                DrawCommentFragment2.CommentFragmentCallback.class, "com.byted.dpsdkx");
        return this;
    }

    public DrawCommentFragment setItem(FeedItem item) {
        this.item = item;
        return this;
    }

    public DrawCommentFragment setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public DrawCommentFragment setFullScreen() {
        this.fullScreen = true;
        return this;
    }

    public DrawCommentFragment setDataId(String dataId) {
        this.dataId = dataId;
        return this;
    }

    public DrawCommentFragment setUrl(String url) {
        this.url = url;
        return this;
    }

    public DrawCommentFragment setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        return this;
    }

    /**
     * Updates the live swipe layout only once initView has found it; before that, the value waits
     * in gestureEnabled.
     */
    public DrawCommentFragment setGestureEnabled(boolean enabled) {
        this.gestureEnabled = enabled;
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enabled);
        }
        return this;
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_frag_draw_comment2, "layout", "ttdp_frag_draw_comment2");
    }

    @Override
    public void initView(View rootView) {
        // Runs before the lookups below; it only acts if mRootView is already set.
        showAnimation();
        drawView = (DPDrawDragView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_container,
                "id", "ttdp_draw_comment_container")), DPDrawDragView.class, "com.byted.dpsdkx");
        swipeBackLayout = (DPSwipeBackLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_swipeback,
                "id", "ttdp_draw_comment_swipeback")), DPSwipeBackLayout.class, "com.byted.dpsdkx");
        webView = (DPWebView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_web,
                "id", "ttdp_draw_comment_web")), DPWebView.class, "com.byted.dpsdkx");
        errorView = (DPErrorView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_error_view,
                "id", "ttdp_draw_comment_error_view")), DPErrorView.class, "com.byted.dpsdkx");

        titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_title,
                "id", "ttdp_draw_comment_title")), TextView.class, "com.byted.dpsdkx");
        closeView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_close,
                "id", "ttdp_draw_comment_close")), ImageView.class, "com.byted.dpsdkx");
        dividerLine = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_line, "id", "ttdp_draw_comment_line"));
        // The count is passed as a string into the format resource. For example, a count of 12
        // fills the placeholder with "12".
        titleView.setText(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx")
                .getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_comment_count2, "string",
                        "ttdp_str_comment_count2"), String.valueOf(commentCount)));

        // The swipe layout is given the drag view as its content and its shadow is turned off.
        // Finishing a swipe dismisses the fragment right away, with no out animation.
        swipeBackLayout.setEnableGesture(gestureEnabled);
        swipeBackLayout.setContentView(drawView);
        swipeBackLayout.setEnableShadow(false);
        swipeBackLayout.addSwipeListener(new DPSwipeBackLayout.SwipeListener() {
            @Override
            public void onFinish() {
                dismiss();
            }

            @Override
            public void onEdgeTouched() {

            }

            @Override
            public void onScrollChanged(int percent, float scrollPercent) {

            }

            @Override
            public void onStateChanged(int state) {

            }
        });

        // A drag close also calls dismiss directly, bypassing the clicked guard and the hide
        // animation.
        drawView.setListener(new DPDrawDragView.DragListener() {
            @Override
            public void onDragClose() {
                dismiss();
            }
        });

        closeView.setOnClickListener(closeClickListener);
        // Full screen hides the divider and uses a 13sp title in a 43dp header. Otherwise the
        // divider shows and the title is 17sp in a 54dp header. The title's parent is cast to
        // FrameLayout for this resize.
        if (fullScreen) {
            dividerLine.setVisibility(View.GONE);
            titleView.setTextSize(13);
            FrameLayout titleParent = (FrameLayout) ZeusTransformUtils.preCheckCast(titleView.getParent(), FrameLayout.class,
                    "com.byted.dpsdkx");
            ViewGroup.LayoutParams params = titleParent.getLayoutParams();
            params.height = ScreenUtils.dp2px(43);
            titleParent.setLayoutParams(params);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
            titleView.setTextSize(17);
            FrameLayout titleParent = (FrameLayout) ZeusTransformUtils.preCheckCast(titleView.getParent(), FrameLayout.class,
                    "com.byted.dpsdkx");
            ViewGroup.LayoutParams params = titleParent.getLayoutParams();
            params.height = ScreenUtils.dp2px(54);
            titleParent.setLayoutParams(params);
        }

        // Tapping the area outside the panel closes it through the same guarded listener as the
        // close button.
        View outView = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_comment_out, "id", "ttdp_draw_comment_out"));
        outView.setOnClickListener(closeClickListener);
        // In a LinearLayout, the weight shares leftover space among siblings. With 230 in full
        // screen, the outside area takes a share of the height; with 0, it keeps only its own
        // size. Any failure while casting or setting the params is swallowed, so the rest of setup
        // still runs.
        try {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ZeusTransformUtils.preCheckCast(outView.getLayoutParams(),
                    LinearLayout.LayoutParams.class, "com.byted.dpsdkx");
            if (fullScreen) {
                params.weight = 230;
            } else {
                params.weight = 0;
            }
            outView.setLayoutParams(params);
        } catch (Throwable ignore) {
        }

        // Colors, tip text and button background are all read through the wrapped resources, so
        // the error view matches the panel's white style.
        errorView.setBackgroundColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx")
                .getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
        errorView.setTipText(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx")
                .getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_draw_comment_error, "string",
                        "ttdp_str_draw_comment_error")));
        errorView.setTipColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx")
                .getColor(ZeusTransformUtils.mapRes(R.color.ttdp_webview_error_text_color, "color",
                        "ttdp_webview_error_text_color")));
        errorView.setBtnTvColor(ZeusTransformUtils.getResources(this, "com.byted.dpsdkx")
                .getColor(ZeusTransformUtils.mapRes(R.color.ttdp_draw_comment_error_btn_color, "color",
                        "ttdp_draw_comment_error_btn_color")));
        errorView.setBtnBackground(ZeusTransformUtils.mapRes(R.drawable.ttdp_shape_draw_error_btn_white_bg, "drawable",
                "ttdp_shape_draw_error_btn_white_bg"));
        // Retry reloads the same url only when the network is active; otherwise it shows a
        // no-network toast. The error view stays up until onPageStart hides it.
        errorView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),
                        "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
                    webView.loadUrl(url);
                } else {
                    ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),
                            "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"),
                            ZeusTransformUtils.getResources(DrawCommentFragment.this, "com.byted.dpsdkx")
                                    .getString(ZeusTransformUtils.mapRes(R.string.ttdp_report_no_network_tip, "string",
                                            "ttdp_report_no_network_tip")));
                }
            }
        });
        // Runs last because it needs webView, which is looked up above.
        setupWebView();
    }

    /**
     * Plays the slide-in animation only if mRootView is already set. setFillAfter keeps the view
     * at the animation's end state instead of snapping back.
     */
    private void showAnimation() {
        if (mRootView != null) {
            mRootView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),
                    "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"),
                    ZeusTransformUtils.mapRes(R.anim.ttdp_anim_comment_in, "anim", "ttdp_anim_comment_in"));
            animation.setFillAfter(true);
            mRootView.startAnimation(animation);
        }
    }

    /**
     * Plays the out animation with setFillAfter so the panel stays hidden. dismiss is deferred to
     * onAnimationEnd, so the fragment is removed only after the slide-out has finished.
     */
    private void hideWithAnimation() {
        mRootView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),
                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"),
                ZeusTransformUtils.mapRes(R.anim.ttdp_anim_comment_out, "anim", "ttdp_anim_comment_out"));
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }
        });
        mRootView.startAnimation(animation);
    }

    /**
     * When parentFragment is set, both its own manager and its child manager are searched for the
     * tag, and the fragment is removed from whichever holds it. Otherwise the same is done on the
     * platform fragment, where getChildFragmentManager exists only from API 17, hence the version
     * check. The callback is notified whether or not a tagged fragment was found.
     */
    private void dismiss() {
        if (parentFragment != null) {
            if (parentFragment.getFragmentManager() != null) {
                Fragment fragment = parentFragment.getFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment != null) {
                    parentFragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            if (parentFragment.getChildFragmentManager() != null) {
                Fragment fragment = parentFragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment != null) {
                    parentFragment.getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        } else if (this.fragment != null) {
            if (this.fragment.getFragmentManager() != null) {
                android.app.Fragment fragment = this.fragment.getFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                if (fragment != null) {
                    this.fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (this.fragment.getChildFragmentManager() != null) {
                    android.app.Fragment fragment = this.fragment.getChildFragmentManager().findFragmentByTag("dp_draw_comment2_tag");
                    if (fragment != null) {
                        this.fragment.getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
            }
        }

        if (callback != null) {
            callback.onFragmentClose(this);
        }
    }

    /**
     * Configures the web view with caching and zoom turned off, then sends both page and chrome
     * events to webCallback.
     */
    private void setupWebView() {
        WebViewConfigurator.with((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(),
                "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"))
                .setCacheEnabled(false)
                .setZoomEnabled(false)
                .apply(webView);

        webView.setWebViewClient(new WebViewForwarder(webCallback));
        webView.setWebChromeClient(new WebChromeForwarder(webCallback));
    }

    /**
     * onPageStart hides the error view and shows the web view again, which undoes the offline
     * state set by loadData. onReceivedError shows the error view only when the failing url equals
     * the page url. For example, a failure for another resource url leaves the page visible, and a
     * null url is ignored.
     */
    private WebEventListener webCallback = new WebEventListener() {
        @Override
        public void onPageStart(String url) {
            super.onPageStart(url);
            errorView.show(false);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(String url, int errorCode, String description) {
            super.onReceivedError(url, errorCode, description);
            LG.d("DrawComment2Fragment", "comment2 load error: " + errorCode + ", " + description);
            if (url != null && url.equals(DrawCommentFragment.this.url)) {
                if (errorView != null) {
                    errorView.show(true);
                }
            }
        }
    };

    @Override
    public void loadData() {
        // When offline, no load is attempted and onFragmentOpen is not sent; the user must use retry.
        if (!NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),
                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
            webView.setVisibility(View.GONE);
            errorView.show(true);
            return;
        }
        // onFragmentOpen is sent only after a load has been started, never on the offline path.
        webView.loadUrl(url);
        if (callback != null) {
            callback.onFragmentOpen(this);
        }
    }

    /**
     * Clears and destroys the web view before super runs, then nulls the view fields. After that,
     * clickClose does nothing, and showAnimation skips its work until mRootView is set again.
     */
    @Override
    public void onDestroyView() {
        WebViewRecycler.clear((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),
                "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), webView);
        WebViewRecycler.destroy(webView);
        webView = null;
        titleView = null;
        closeView = null;
        mRootView = null;
        super.onDestroyView();
    }
}
