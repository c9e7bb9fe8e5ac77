package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;
import com.bytedance.sdk.dp.proguard.model.AccountInfo;

import org.json.JSONObject;

/**
 * The reply to the refresh-tip request; the count and tip are the data.
 */
public class AccountResponse extends BaseResponse<AccountInfo> {

    private JSONObject rawData;

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }
}
