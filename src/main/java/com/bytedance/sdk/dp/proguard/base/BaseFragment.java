/*
 * Lets a screen that is not itself a fragment be shown by either an androidx or a platform
 * fragment host. getFragment and getFragment2 each create their host once; the host keeps the
 * screen and forwards its lifecycle calls. Through these, onCreate runs initData, and onCreateView
 * builds the root view and then runs initView, attachPresenter and loadData in that order.
 * Context, activity, arguments and added state come from the androidx host if there is one, else
 * from the platform host. Visibility is recomputed from the host's state on resume, pause, hidden
 * and hint changes, and is reported only when it flips.
 */
package com.bytedance.sdk.dp.proguard.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPWidget;

/**
 * The SDK's screen base. A screen is not itself a fragment: the host gets an androidx fragment
 * (getFragment) or a platform fragment (getFragment2) that forwards its lifecycle here. Subclasses
 * give the layout (getLayoutId), read arguments (initData), find their views (initView) and start
 * loading (loadData); onVisible/onInvisible follow resume, pause, hidden and user-visible changes.
 */
public abstract class BaseFragment implements IDPWidget {

    /**
     * The androidx host; set once getFragment was called.
     */
    protected Fragment parentFragment;
    /**
     * The platform host; set once getFragment2 was called.
     */
    protected android.app.Fragment fragment;
    /**
     * Set by onCreateView; until then findViewById and getView return null.
     */
    protected View mRootView;
    /**
     * The last reported visibility. It starts false, so the first visible state calls onVisible.
     */
    private boolean mVisible;
    private Bundle mArguments;

    @Override
    public Fragment getFragment() {
        // Created on the first call only; arguments stored earlier by setArguments are handed to
        // it here.
        if (parentFragment == null) {
            parentFragment = new SupportHost(this);
            parentFragment.setArguments(mArguments);
        }
        return parentFragment;
    }

    public android.app.Fragment getFragment2() {
        if (fragment == null) {
            fragment = new PlatformHost(this);
            fragment.setArguments(mArguments);
        }
        return fragment;
    }

    /**
     * True only once getFragment was called. If both getters were used, the androidx host takes
     * precedence in every lookup below.
     */
    public boolean isSupportFragment() {
        return parentFragment != null;
    }

    /**
     * A View used as the root as is, or an Integer layout id.
     */
    protected abstract Object getLayoutId();

    /**
     * Called from onCreate with the host's saved state, before any view exists.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    protected abstract void initView(View rootView);

    /**
     * Runs at the end of each onCreateView, so it runs again whenever the host recreates its view.
     */
    protected void loadData() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /**
     * Arguments for the host fragment, also when it is created later.
     */
    public void setArguments(Bundle arguments) {
        // Kept so that a host created later gets the same bundle; existing hosts get it at once.
        mArguments = arguments;
        if (parentFragment != null) {
            parentFragment.setArguments(arguments);
        }
        if (fragment != null) {
            fragment.setArguments(arguments);
        }
    }

    public Bundle getArguments() {
        // Order: androidx host, then platform host, then the stored bundle.
        return parentFragment != null ? parentFragment.getArguments() : fragment != null ? fragment.getArguments() : mArguments;
    }

    public Context getContext() {
        if (parentFragment != null) {
            return parentFragment.getContext();
        }
        // With only a platform host, its activity serves as the context. With no host the result
        // is null, and so is getResources.
        return fragment != null ? fragment.getActivity() : null;
    }

    public Activity getHostActivity() {
        if (parentFragment != null) {
            return parentFragment.getActivity();
        }
        return fragment != null ? fragment.getActivity() : null;
    }

    public Resources getResources() {
        Context context = getContext();
        return context != null ? context.getResources() : null;
    }

    public LifecycleOwner getLifecycleOwner() {
        // Only the androidx host is a LifecycleOwner; the result is null unless getFragment was
        // called.
        return parentFragment;
    }

    public View getView() {
        return mRootView;
    }

    public <T extends View> T findViewById(int id) {
        return mRootView == null ? null : (T) mRootView.findViewById(id);
    }

    public boolean isAdded() {
        return parentFragment != null ? parentFragment.isAdded() : fragment != null && fragment.isAdded();
    }

    public boolean isUserVisible() {
        return mVisible;
    }

    /**
     * Hook for screens with a presenter; runs once the views exist (after initData and initView),
     * before loadData.
     */
    public void attachPresenter() {
    }

    public void onCreate(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Object layout = getLayoutId();
        // getLayoutId must return either a View, used as the root as is, or an Integer layout id;
        // any other type fails the cast below.
        if (ZeusTransformUtils.instanceOf(layout, View.class)) {
            mRootView = (View) layout;
        } else {
            // Inflated without attaching, because the host fragment adds the returned view to its
            // container itself.
            mRootView = ZeusTransformUtils.inflate(inflater, ((Integer) layout).intValue(), container, false, "com.byted.dpsdkx");
        }
        // initView needs mRootView set first. The presenter is attached once the views exist, and
        // loading starts last.
        initView(mRootView);
        attachPresenter();
        loadData();
        return mRootView;
    }

    public void onResume() {
        notifyVisibilityChanged();
    }

    public void onPause() {
        notifyVisibilityChanged();
    }

    /**
     * The flag is not used; the hint is read back from the host, which has already stored it
     * through its super call.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        notifyVisibilityChanged();
    }

    public void onHiddenChanged(boolean hidden) {
        notifyVisibilityChanged();
    }

    public void onDestroyView() {
    }

    public void onDetach() {
    }

    /**
     * Re-reads the host's state and calls onVisible/onInvisible on a change.
     */
    public void notifyVisibilityChanged() {
        boolean visible;
        if (parentFragment != null) {
            // Visible needs all three: resumed, not hidden, and a user-visible hint. A host that
            // is resumed and hinted but hidden counts as invisible.
            visible = parentFragment.isResumed() && !parentFragment.isHidden() && parentFragment.getUserVisibleHint();
        } else {
            // With no host the screen is never visible.
            visible = fragment != null && fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint();
        }
        // Repeated calls with the same state do nothing, so onVisible and onInvisible always
        // alternate.
        if (visible == mVisible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * androidx host that forwards its lifecycle to the screen.
     */
    public static class SupportHost extends Fragment {
        /**
         * Fixed at construction; null only for a host that the framework re-created.
         */
        private final BaseFragment mScreen;

        /**
         * The framework needs a public no-argument constructor to re-instantiate the fragment;
         * every method below checks mScreen for that case.
         */
        public SupportHost() {
            // Recreated by the system without a screen: it shows nothing.
            mScreen = null;
        }

        SupportHost(BaseFragment screen) {
            mScreen = screen;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The framework requires super.onCreate; the screen's initData follows it.
            super.onCreate(savedInstanceState);
            if (mScreen != null) {
                mScreen.onCreate(savedInstanceState);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return mScreen == null ? null : mScreen.onCreateView(inflater, container);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mScreen != null) {
                mScreen.onResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mScreen != null) {
                mScreen.onPause();
            }
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (mScreen != null) {
                mScreen.setUserVisibleHint(isVisibleToUser);
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (mScreen != null) {
                mScreen.onHiddenChanged(hidden);
            }
        }

        @Override
        public void onDestroyView() {
            // The base onDestroyView is empty, so mRootView keeps the old view unless a subclass
            // clears it.
            super.onDestroyView();
            if (mScreen != null) {
                mScreen.onDestroyView();
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            if (mScreen != null) {
                mScreen.onDetach();
            }
        }
    }

    /**
     * Platform host that forwards its lifecycle to the screen.
     */
    public static class PlatformHost extends android.app.Fragment {
        /**
         * Does the same forwarding as SupportHost, for platform fragments; null only when
         * re-created without a screen.
         */
        private final BaseFragment mScreen;

        public PlatformHost() {
            mScreen = null;
        }

        PlatformHost(BaseFragment screen) {
            mScreen = screen;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mScreen != null) {
                mScreen.onCreate(savedInstanceState);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Returns the screen's root, built and set up by the screen's own onCreateView.
            return mScreen == null ? null : mScreen.onCreateView(inflater, container);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (mScreen != null) {
                mScreen.onResume();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (mScreen != null) {
                mScreen.onPause();
            }
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (mScreen != null) {
                mScreen.setUserVisibleHint(isVisibleToUser);
            }
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (mScreen != null) {
                mScreen.onHiddenChanged(hidden);
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (mScreen != null) {
                mScreen.onDestroyView();
            }
        }

        @Override
        public void onDetach() {
            super.onDetach();
            if (mScreen != null) {
                mScreen.onDetach();
            }
        }
    }
}
