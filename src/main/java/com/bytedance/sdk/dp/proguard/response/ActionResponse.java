package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

/**
 * The reply to a digg or undigg: whether the item was already in that state and its counts now.
 */
public class ActionResponse extends BaseResponse<Void> {

    private String actionExist;
    private int diggCount;
    private int buryCount;

    public void setActionExist(String actionExist) {
        this.actionExist = actionExist;
    }

    public void setDiggCount(int diggCount) {
        this.diggCount = diggCount;
    }

    public void setBuryCount(int buryCount) {
        this.buryCount = buryCount;
    }
}
