package com.bytedance.sdk.dp.proguard.ad;

import com.bytedance.sdk.dp.IDPAdListener;

/**
 * Makes the loader of an ad SDK adapter for one slot. Types: 1 draw template, 2 feed template,
 * 3 banner template, 4 draw native, 5 feed native, 6 full-screen video, 7 interstitial. video asks
 * for creatives that may play video. Returns null for a pair the adapter does not serve.
 */
public interface AdCreator {

    AdLoader createLoader(boolean video, int type, AdSlot adSlot, IDPAdListener listener);
}
