package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.model.BlockUserInfo;

import org.json.JSONObject;

/**
 * The reply to a block or unblock; the result is the data.
 */
public class BlockUserResponse extends BaseResponse<BlockUserInfo> {

    private JSONObject rawData;

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }
}
