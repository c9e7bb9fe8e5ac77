package com.bytedance.sdk.dp;

import android.view.View;

import java.util.List;

/**
 * A widget the host places itself, such as a card or a banner. It arrives through
 * {@link IDPWidgetFactory.Callback#onSuccess(IDPElement)}.
 */
public interface IDPElement {

    /**
     * The element's view for the host's layout; null for a data-only element (see getApiDatas).
     */
    View getView();

    /**
     * Null when the element plays nothing.
     */
    Boolean isPlaying();

    void setMute(boolean mute);

    void pause();

    void start();

    void stop();

    /**
     * Shows a floating element (the inner push) for its show duration.
     */
    void showInnerPush();

    void destroy();

    void refresh();

    void reportShow(long gid);

    /**
     * The host tells the element that it is on screen.
     */
    void reportShow();

    long getGid();

    DPDrama getDrama();

    String getTitle();

    int getCommentCount();

    /**
     * Milliseconds since the epoch.
     */
    long getPublishTime();

    IDPUserProfile getUserProfile();

    String getUserName();

    /**
     * The element's items as data, for a host that draws them itself.
     */
    List<IDPNativeData> getApiDatas();
}
