package com.bytedance.sdk.dp;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * What the host may change or read after start.
 */
public interface IDPUpdate {

    void setPersonalRec(boolean useOwn);

    boolean getPersonRec();

    String getToken();

    void setAvatarAndUserName(Bitmap bitmap, String name);

    void clearAvatarAndUserName();

    void setExtraFromLuckycat(Map<String, String> map);

    boolean getLuckycatInfo();

    /**
     * Reports the user's age band and gender; a null one is left out.
     */
    void setUserLabel(DPUserAge age, DPUserGender gender);
}
