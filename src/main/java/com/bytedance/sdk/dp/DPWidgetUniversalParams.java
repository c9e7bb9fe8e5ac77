package com.bytedance.sdk.dp;

/**
 * The host's options for the universal card, whose items reach the host only as data
 * ({@link IDPElement#getApiDatas()}), made with {@link #obtain()}.
 */
public final class DPWidgetUniversalParams {

    public DPArticleLevel mArticleLevel = DPArticleLevel.LEVEL_1;
    public String mScene = "";
    public DPComponentPosition mComponentPosition = DPComponentPosition.OTHER;
    public boolean mDisableLuckView = false;
    public IDPCardListener mListener;
    public IDPAdListener mAdListener;

    private DPWidgetUniversalParams() {
    }

    public static DPWidgetUniversalParams obtain() {
        return new DPWidgetUniversalParams();
    }

    public DPWidgetUniversalParams scene(String scene) {
        mScene = scene;
        return this;
    }
}
