package com.bytedance.sdk.dp.proguard.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * A page the SDK shows as a fragment of either kind: getFragment() wraps it in an androidx
 * fragment, getFragment2() in a platform one. The wrapper hands its lifecycle to the page:
 * onCreate (initData), the layout from getLayout with initView, then loadData.
 */
public abstract class BaseFragment {

    protected Fragment supportFragment;
    protected android.app.Fragment frameworkFragment;
    /**
     * The inflated layout; set before initView and kept until onDestroyView.
     */
    protected View panelView;

    /**
     * The page's layout id (an Integer).
     */
    public abstract Object getLayout();

    public void initData(Bundle savedInstanceState) {
    }

    public void initView(View rootView) {
    }

    public void loadData() {
    }

    /**
     * Runs in the wrapper's onCreate; by default it reads the page's data.
     */
    public void onCreate(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    public void onDestroyView() {
    }

    public Fragment getFragment() {
        if (supportFragment == null) {
            supportFragment = new SupportFragment(this);
        }
        return supportFragment;
    }

    public android.app.Fragment getFragment2() {
        if (frameworkFragment == null) {
            frameworkFragment = new FrameworkFragment(this);
        }
        return frameworkFragment;
    }

    public boolean isSupportFragment() {
        return supportFragment != null;
    }

    public View findView(int id) {
        return panelView == null ? null : panelView.findViewById(id);
    }

    public void setArguments(Bundle arguments) {
        if (supportFragment != null) {
            supportFragment.setArguments(arguments);
        } else if (frameworkFragment != null) {
            frameworkFragment.setArguments(arguments);
        }
    }

    public Bundle getArguments() {
        if (supportFragment != null) {
            return supportFragment.getArguments();
        }
        return frameworkFragment == null ? null : frameworkFragment.getArguments();
    }

    public Activity getActivity() {
        if (supportFragment != null) {
            return supportFragment.getActivity();
        }
        return frameworkFragment == null ? null : frameworkFragment.getActivity();
    }

    public Context getContext() {
        return getActivity();
    }

    public Resources getResources() {
        return supportFragment != null ? supportFragment.getResources() : frameworkFragment.getResources();
    }

    private View createView(LayoutInflater inflater, ViewGroup container) {
        int layout = (Integer) ZeusTransformUtils.preCheckCast(getLayout(), Integer.class, "com.byted.dpsdkx");
        panelView = inflater.inflate(layout, container, false);
        initView(panelView);
        return panelView;
    }

    /**
     * The androidx wrapper. A wrapper the system re-creates without its page removes itself.
     */
    public static class SupportFragment extends Fragment {

        private BaseFragment page;

        public SupportFragment() {
        }

        SupportFragment(BaseFragment page) {
            this.page = page;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (page == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            page.onCreate(savedInstanceState);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            return page == null ? null : page.createView(inflater, container);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            page.loadData();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (page != null) {
                page.onDestroyView();
            }
        }
    }

    /**
     * The platform wrapper, the same as SupportFragment.
     */
    public static class FrameworkFragment extends android.app.Fragment {

        private BaseFragment page;

        public FrameworkFragment() {
        }

        FrameworkFragment(BaseFragment page) {
            this.page = page;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (page == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            page.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return page == null ? null : page.createView(inflater, container);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            page.loadData();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (page != null) {
                page.onDestroyView();
            }
        }
    }
}
