package com.bytedance.sdk.dp.proguard.ad;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.core.business.ad.oppo3110.AdCreatorFactory;
import com.bytedance.sdk.dp.proguard.api.AdRequestBuilder;
import com.bytedance.sdk.dp.proguard.bus.EventBus;
import com.bytedance.sdk.dp.proguard.event.ApiRequest;
import com.bytedance.sdk.dp.proguard.nativeexpress.NativeExpressAdLoader;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads of every widget. A widget registers each of its slots with an ad type and the host's
 * ad listener, preloads it, asks hasAd(slot, i) where it may insert its i-th ad, and takes the
 * ads with getAd(slot) as it shows them. loadAd loads for one caller, outside the pool. Ads come
 * from the in-tree SDK adapter (AdCreatorFactory); types it does not serve use the template
 * loader of the other ad SDK. Called on the main thread.
 */
public class AdManager {

    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    /**
     * The host's ad listeners by code id.
     */
    public final Map<String, IDPAdListener> listenerMap = new HashMap<>();

    private final AdCreator adCreator = new AdCreatorFactory();
    private final Map<AdSlot, List<AdData>> pools = new LinkedHashMap<>();
    private final Map<AdSlot, AdLoader> loaders = new LinkedHashMap<>();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a slot: type is the ad type (see AdCreator), listener the host's, which may be
     * null.
     */
    public void register(int type, AdSlot slot, IDPAdListener listener) {
        if (slot == null) {
            return;
        }
        slot.setAdType(type);
        if (!pools.containsKey(slot)) {
            pools.put(slot, new ArrayList<AdData>());
        }
        bindListener(type, slot, listener);
    }

    public void bindListener(int type, AdSlot slot, IDPAdListener listener) {
        if (slot == null || listener == null) {
            return;
        }
        listenerMap.put(slot.getCodeId(), listener);
    }

    /**
     * Starts a load unless the pool already holds more than index ads or a load is in flight.
     */
    public void preload(AdSlot slot, int index) {
        if (slot == null || pool(slot).size() > index) {
            return;
        }
        AdLoader loader = loaders.get(slot);
        if (loader == null) {
            loader = createLoader(slot);
            loaders.put(slot, loader);
        }
        if (!loader.loading) {
            LG.d(TAG, "preload code id " + slot.getCodeId() + ", type " + slot.getAdType());
            loader.preload();
        }
    }

    /**
     * Whether the pool holds an ad for the index-th insertion of this batch; preloads when not.
     */
    public boolean hasAd(AdSlot slot, int index) {
        if (slot == null) {
            return false;
        }
        boolean has = pool(slot).size() > index;
        if (!has) {
            preload(slot, index);
        }
        return has;
    }

    /**
     * Takes the oldest pooled ad of the slot (null when there is none) and preloads the next.
     */
    public AdData getAd(AdSlot slot) {
        if (slot == null) {
            return null;
        }
        List<AdData> pool = pool(slot);
        AdData ad = pool.isEmpty() ? null : pool.remove(0);
        preload(slot, 0);
        return ad;
    }

    public void addAd(AdSlot slot, AdData ad) {
        if (slot != null && ad != null) {
            pool(slot).add(ad);
        }
    }

    /**
     * Posts the event (url = code id) that pages holding back a page for an ad wait for.
     */
    public void notifyAdsReady(AdSlot slot) {
        EventBus.getInstance().post(ApiRequest.create().setUrl(slot.getCodeId()));
    }

    /**
     * Destroys the ads of a loadAd result that its caller no longer shows.
     */
    public void discard(List<AdData> ads) {
        if (ads == null) {
            return;
        }
        for (AdData ad : ads) {
            if (ad != null) {
                ad.destroy();
            }
        }
    }

    /**
     * Loads ads for one caller; each ad remembers the request's feed item.
     */
    public void loadAd(AdSlot slot, final AdRequestBuilder request, final AdLoader.Callback callback) {
        final AdLoader.Callback cb = (AdLoader.Callback) ZeusTransformUtils.wrapperContextForParams(callback, AdLoader.Callback.class, "com.byted.dpsdkx");
        if (slot == null) {
            if (cb != null) {
                cb.onLoadError(-1, "no ad slot");
            }
            return;
        }
        createLoader(slot).load(new AdLoader.Callback() {
            @Override
            public void onLoadSuccess(List<AdData> ads) {
                if (ads != null && request != null) {
                    for (AdData ad : ads) {
                        ad.setFeed(request.getFeed());
                    }
                }
                if (cb != null) {
                    cb.onLoadSuccess(ads);
                }
            }

            @Override
            public void onLoadError(int code, String message) {
                if (cb != null) {
                    cb.onLoadError(code, message);
                }
            }
        });
    }

    /**
     * Drops the slots of one widget (its params' hash), destroys their pooled ads and forgets the
     * listeners no other slot uses.
     */
    public void release(int widgetHash) {
        List<String> released = new ArrayList<>();
        Iterator<Map.Entry<AdSlot, List<AdData>>> it = pools.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<AdSlot, List<AdData>> entry = it.next();
            if (entry.getKey().getWidgetHash() != widgetHash) {
                continue;
            }
            for (AdData ad : entry.getValue()) {
                ad.destroy();
            }
            loaders.remove(entry.getKey());
            released.add(entry.getKey().getCodeId());
            it.remove();
        }
        for (String codeId : released) {
            boolean used = false;
            for (AdSlot slot : pools.keySet()) {
                used |= TextUtils.equals(slot.getCodeId(), codeId);
            }
            if (!used) {
                listenerMap.remove(codeId);
            }
        }
    }

    /**
     * The slot's ad state for a feed request: its code id and how many ads are ready; null without
     * a slot.
     */
    public String getAdParams(AdSlot slot) {
        if (slot == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("ad_id", slot.getCodeId());
            json.put("ad_count", pool(slot).size());
        } catch (Exception ignore) {
        }
        return json.toString();
    }

    private List<AdData> pool(AdSlot slot) {
        List<AdData> pool = pools.get(slot);
        if (pool == null) {
            pool = new ArrayList<>();
            pools.put(slot, pool);
        }
        return pool;
    }

    private AdLoader createLoader(AdSlot slot) {
        IDPAdListener listener = listenerMap.get(slot.getCodeId());
        AdLoader loader = adCreator.createLoader(true, slot.getAdType(), slot, listener);
        if (loader == null) {
            loader = adCreator.createLoader(false, slot.getAdType(), slot, listener);
        }
        if (loader == null) {
            loader = new NativeExpressAdLoader(slot);
        }
        return loader;
    }
}
