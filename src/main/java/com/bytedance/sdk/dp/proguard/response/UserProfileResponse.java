/*
 * Holds the header of a user's profile as a BaseResponse whose data type is Object, with each
 * value filled in through its setter. Getters read back the avatar, the name and the three counts.
 * The strings stay null and the counts stay 0 until their setters run.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

import org.json.JSONObject;

/**
 * The user's profile header: avatar, background, name and the counts of the profile's tabs.
 */
public class UserProfileResponse extends BaseResponse<Object> {

    private JSONObject rawJson;
    private String avatar;
    private String backgroundPic;
    private String name;
    /**
     * The three counts are plain ints, so a count whose setter is never called reads as 0 rather
     * than as missing.
     */
    private int totalDiggCount;
    private int totalFollowingCount;
    private int epiReadCount;

    public void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalDiggCount() {
        return totalDiggCount;
    }

    public void setTotalDiggCount(int totalDiggCount) {
        this.totalDiggCount = totalDiggCount;
    }

    public int getTotalFollowingCount() {
        return totalFollowingCount;
    }

    public void setTotalFollowingCount(int totalFollowingCount) {
        this.totalFollowingCount = totalFollowingCount;
    }

    public int getEpiReadCount() {
        return epiReadCount;
    }

    public void setEpiReadCount(int epiReadCount) {
        this.epiReadCount = epiReadCount;
    }
}
