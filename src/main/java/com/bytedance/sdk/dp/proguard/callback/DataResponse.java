/*
 * Response carrying a TokenInfo payload through BaseResponse, plus the raw response text kept as a
 * separate string.
 */
package com.bytedance.sdk.dp.proguard.callback;

import com.bytedance.sdk.dp.proguard.dp.TokenInfo;

/**
 * 数据对应的 response
 */
public class DataResponse extends BaseResponse<TokenInfo> {
    public String getRawData() {
        return data;
    }

    public void setRawData(String data) {
        this.data = data;
    }

    private String data;
}
