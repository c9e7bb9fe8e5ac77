package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.model.UserInfo;

import org.json.JSONObject;

/**
 * The reply to a follow or unfollow; the result is the data.
 */
public class UserActionResponse extends BaseResponse<UserInfo> {

    private JSONObject rawData;

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }
}
