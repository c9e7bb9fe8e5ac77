/*
 * Response type whose data is a SettingConfig, filled by SettingRequester.parseResponse and read
 * by SettingPresenter.
 */
package com.bytedance.sdk.dp.proguard.setting;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

public class SettingResponse extends BaseResponse<SettingConfig> {

}
