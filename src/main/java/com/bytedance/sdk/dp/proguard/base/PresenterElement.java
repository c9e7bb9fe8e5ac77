package com.bytedance.sdk.dp.proguard.base;

import android.view.View;
import android.view.ViewGroup;

public abstract class PresenterElement<P extends ElementContracts.LifecycleListener>
        extends BaseFragment implements ElementContracts.ContextProvider  {

    protected P presenter;

    @Override
    public void attachPresenter() {
        presenter = createPresenter();
        // createPresenter must not return null, or this attach call throws.
        presenter.attach(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Guards against detaching before attachPresenter has run.
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Puts the host's luck view over the screen's root; a null view is skipped.
     */
    public void addLuckView(View view) {
        if (view != null && mRootView instanceof ViewGroup) {
            ((ViewGroup) mRootView).addView(view);
        }
    }

    /**
     * Widget calls from the host: reload, back to the top, release; screens override them.
     */
    public void refresh() {
    }

    public void scrollToTop() {
    }

    public void destroy() {
    }

    /**
     * Re-reads the luck state into the screen's ad requests.
     */
    public void updateLuckState() {
    }

    /**
     * 创建 presenter
     *
     * @return presenter
     */
    public abstract P createPresenter();

    /**
     * The host's reload on returning to the screen; screens override it.
     */
    public void backRefresh() {
    }
}
