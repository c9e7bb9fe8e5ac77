package com.bytedance.sdk.dp.proguard.base;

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
     * 创建 presenter
     *
     * @return presenter
     */
    public abstract P createPresenter();
}
