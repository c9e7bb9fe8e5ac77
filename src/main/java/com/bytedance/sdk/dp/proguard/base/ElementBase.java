/*
 * Gives the IDPElement methods listed here default bodies, so a subclass overrides only what it
 * supports. Control calls such as pause, start and refresh do nothing, and the getters return
 * null, zero or -1. getDrama routes through the getDramaData hook, so a subclass supplies its
 * drama by overriding that one method.
 */
package com.bytedance.sdk.dp.proguard.base;

import com.bytedance.sdk.dp.DPDrama;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPUserProfile;
import com.bytedance.sdk.dp.proguard.model.DramaEntity;

import java.util.List;

public abstract class ElementBase implements IDPElement {

    @Override
    public Boolean isPlaying() {
        // Returns null, not false, so a caller must check before unboxing.
        return null;
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void showInnerPush() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reportShow(long gid) {

    }

    @Override
    public void reportShow() {

    }

    @Override
    public long getGid() {
        return -1;
    }

    /**
     * Hook for getDrama; the returned DramaEntity is passed on as a DPDrama.
     */
    public DramaEntity getDramaData() {
        return null;
    }

    @Override
    public DPDrama getDrama() {
        return getDramaData();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getCommentCount() {
        return 0;
    }

    @Override
    public long getPublishTime() {
        return 0;
    }

    @Override
    public IDPUserProfile getUserProfile() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public List<IDPNativeData> getApiDatas() {
        return null;
    }

}
