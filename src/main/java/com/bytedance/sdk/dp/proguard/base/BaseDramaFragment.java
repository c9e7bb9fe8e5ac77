package com.bytedance.sdk.dp.proguard.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.utils.LG;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

/**
 * A screen with a view model (the first type argument, made when the screen is created) and the
 * host's params. Setup runs as a fragment's would: onViewCreated finds the views (initViews), then
 * onActivityCreated starts the data (initData); the view model's progress shows through
 * showLoading/hideLoading, its toasts as toasts.
 */
public abstract class BaseDramaFragment<VM extends BaseViewModel, P> extends BaseFragment {

    protected VM viewModel;
    protected P params;
    protected Map<String, Object> extraParams;
    protected View contentView;

    public void init(P params, Map<String, Object> extraParams) {
        this.params = params;
        this.extraParams = extraParams;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            viewModel = (VM) type.newInstance();
        } catch (Exception e) {
            LG.e("BaseDramaFragment", "no view model", e);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        contentView = rootView;
        if (viewModel != null) {
            viewModel.eventLiveData.observe(getLifecycleOwner(), new Observer<BaseViewModel.Resource>() {
                @Override
                public void onChanged(BaseViewModel.Resource resource) {
                    if (resource == null) {
                        return;
                    }
                    if (resource.getData() == BaseViewModel.ProgressState.SHOW_PROGRESS) {
                        showLoading();
                    } else if (resource.getData() == BaseViewModel.ProgressState.DISMISS_PROGRESS) {
                        hideLoading();
                    } else if (resource.getData() == BaseViewModel.ProgressState.SHOW_TOAST) {
                        ToastUtils.show(getContext(), String.valueOf(resource.getExtra()));
                    }
                }
            });
        }
        onViewCreated(rootView, null);
        onActivityCreated(null);
    }

    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return onCreateView(inflater, container, null);
    }

    /**
     * The page's view, made from getLayoutId; screens that size views before setup override it.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container);
    }

    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        initData();
    }

    protected void initViews(View view) {
    }

    protected void initData() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    /**
     * The context of the host's activity.
     */
    public Context getHostContext() {
        return getContext();
    }

    /**
     * Closes the page: the host activity it is shown in.
     */
    public void finish() {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx");
        if (activity != null) {
            activity.finish();
        }
    }
}
