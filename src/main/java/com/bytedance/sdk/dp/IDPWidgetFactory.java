package com.bytedance.sdk.dp;

import org.json.JSONObject;

/**
 * Makes the SDK's widgets. Element widgets arrive through {@link Callback}.
 */
public interface IDPWidgetFactory {

    /**
     * The full-screen vertical video feed, as a fragment.
     */
    IDPWidget createDraw(DPWidgetDrawParams params);

    /**
     * The user's profile pages, as a fragment: the profile with its tabs, or one tab's page alone
     * (params' page type).
     */
    IDPWidget createUserProfile(DPWidgetUserProfileParam params);

    /**
     * The drama home: hot dramas, the reader's recently watched ones and the drama feed, as a
     * fragment.
     */
    IDPWidget createDramaHome(DPWidgetDramaHomeParams params);

    /**
     * One drama's episodes in a vertical pager, as a fragment.
     */
    IDPWidget createDramaDetail(DPWidgetDramaDetailParams params);

    /**
     * The grid (card style 1) or the double-column feed (card style 2) of the params' scene, as a
     * fragment.
     */
    IDPWidget createGrid(DPWidgetGridParams params);

    /**
     * The news feed with one tab per channel of the params' scene.
     */
    IDPWidget createNewsTabs(DPWidgetNewsParams params);

    /**
     * One news feed, of the params' channel category.
     */
    IDPWidget createNewsOneTab(DPWidgetNewsParams params);

    /**
     * A video banner: one video's cover with its title.
     */
    void loadBanner(DPWidgetBannerParams params, Callback callback);

    /**
     * A floating video card; {@link IDPElement#showInnerPush()} shows it for its duration.
     */
    void loadInnerPush(DPWidgetInnerPushParams params, Callback callback);

    /**
     * A horizontal strip of video cards. cardStyle 1: large cards, 2: small cards, 3: cards of the
     * params' height, 4: the news feed's strip.
     */
    void loadVideoCard(DPWidgetVideoCardParams params, int cardStyle, Callback callback);

    /**
     * One video card. cardStyle 0: pop card, 1: in-flow card.
     */
    void loadVideoSingleCard(DPWidgetVideoSingleCardParams params, int cardStyle, Callback callback);

    /**
     * Videos as data only, for a host that draws them itself.
     */
    void loadUniversal(DPWidgetUniversalParams params, Callback callback);

    /**
     * Searches products; params (not null) go to the server as they are, the answer to listener.
     */
    void searchProducts(JSONObject params, IDPNativeCpsDataListener listener);

    interface Callback {
        void onError(int code, String msg);

        void onSuccess(IDPElement element);
    }
}
