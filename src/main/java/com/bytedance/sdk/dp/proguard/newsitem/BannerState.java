/*
 * Holds the state of one banner row: its list of banner items, a current index starting at 0, and
 * a map from integer index to a boolean exposed flag.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.DPBanner;

import java.util.HashMap;
import java.util.List;

public class BannerState {

    public List<DPBanner.BannerItem> banners;
    public int index;
    public HashMap<Integer, Boolean> exposed;

    public BannerState(List<DPBanner.BannerItem> data) {
        banners = (List<DPBanner.BannerItem>) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
        index = 0;
        exposed = new HashMap<>();
    }
}
