/*
 * Presents a TTNtObject as a BaseAd that carries only a request id and extra info, both read
 * through OppoVfUtils; VideoAdData creates one for each show or click event it relays.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bykv.vk.openvk.TTNtObject;
import com.bytedance.sdk.dp.proguard.ad.BaseAd;

import java.util.Map;

class NativeAdData extends BaseAd {

    private TTNtObject ntObject;

    NativeAdData(TTNtObject ntObject) {
        ntObject = (com.bykv.vk.openvk.TTNtObject) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(ntObject, com.bykv.vk.openvk.TTNtObject.class, "com.byted.dpsdkx");
        this.ntObject = ntObject;
    }

    @Override
    public String getRequestId() {
        return OppoVfUtils.getRequestId(ntObject);
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return OppoVfUtils.getExtraInfo(ntObject);
    }
}
