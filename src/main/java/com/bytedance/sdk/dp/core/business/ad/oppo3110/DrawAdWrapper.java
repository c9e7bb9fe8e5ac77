/*
 * Adapts a TTDrawVfObject draw-video ad to the SDK's VideoAdData contract. Retry and click events
 * from the ad's draw-video listener are forwarded to an AdPlayCompleteCallback. The ad's dislike
 * dialog is fetched and shown, with its events routed to an AdActionCallback. The ad's compliance
 * details are copied into an AdComplianceInfo. The constructor gives the superclass and the `ad`
 * field the same transformed object, and every method reads that field.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import android.app.Activity;

import com.bykv.vk.openvk.ComplianceInfo;
import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTVfDislike;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData.AdActionCallback;
import com.bytedance.sdk.dp.proguard.ad.AdData.AdPlayCompleteCallback;
import com.bytedance.sdk.dp.proguard.ad.AdComplianceInfo;
import com.bytedance.sdk.dp.utils.Reflector;

/**
 * Draw 广告
 */
public class DrawAdWrapper extends VideoAdData {

    /**
     * Transformed draw ad read by every method; when it is null, setVideoListener and
     * showDislikeDialog return without doing anything.
     */
    private TTDrawVfObject ad;

    public DrawAdWrapper(TTDrawVfObject ad, long expressId) {
        // Java requires the super call first, so the ad cannot be transformed into a local
        // beforehand; the same transform call is repeated for the field below.
        super((TTDrawVfObject) ZeusTransformUtils.wrapperContextForParams(ad, TTDrawVfObject.class, "com.byted.dpsdkx"), expressId);
        this.ad = (TTDrawVfObject) ZeusTransformUtils.wrapperContextForParams(ad, TTDrawVfObject.class, "com.byted.dpsdkx");
    }

    @Override
    public void setVideoListener(AdPlayCompleteCallback callback) {
        AdPlayCompleteCallback callback1 = (AdPlayCompleteCallback) ZeusTransformUtils.wrapperContextForParams(callback, AdPlayCompleteCallback.class, "com.byted.dpsdkx");
        // With no ad or no callback there is nothing to bridge, so no draw-video listener is
        // registered on the ad.
        if (ad == null || callback1 == null) {
            return;
        }
        final AdPlayCompleteCallback listener = (AdPlayCompleteCallback) ZeusTransformUtils.wrapperContextForParams(callback1, AdPlayCompleteCallback.class, "com.byted.dpsdkx");
        // Only retry and click are bridged; the anonymous listener captures the transformed
        // callback, not the caller's original reference.
        ad.setDrawVideoListener(new TTDrawVfObject.DrawVideoListener() {
            @Override
            public void onClickRetry() {
                listener.onClickRetry();
            }

            @Override
            public void onClick() {
                listener.onClick();
            }
        });
    }

    @Override
    public void showDislikeDialog(Activity activity, AdActionCallback callback) {
        Activity activity1 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.byted.dpsdkx");
        AdActionCallback callback1 = (AdActionCallback) ZeusTransformUtils.wrapperContextForParams(callback, AdActionCallback.class, "com.byted.dpsdkx");
        if (ad == null) {
            return;
        }
        // If the ad supplies no dialog, nothing is shown and the callback is never invoked.
        TTVfDislike dialog = ad.getDislikeDialog(activity1);
        if (dialog != null) {
            final AdActionCallback listener = (AdActionCallback) ZeusTransformUtils.wrapperContextForParams(callback1, AdActionCallback.class, "com.byted.dpsdkx");
            // The callback may be null, so each event checks it before forwarding and is otherwise
            // dropped.
            dialog.setDislikeInteractionCallback(new TTVfDislike.DislikeInteractionCallback() {
                @Override
                public void onShow() {
                    if (listener != null) {
                        listener.onShow();
                    }
                }

                @Override
                public void onSelected(int i, String s, boolean enforce) {
                    if (listener != null) {
                        listener.onSelected(i, s);
                    }
                }

                @Override
                public void onSelected(int i, String s) {
                    if (listener != null) {
                        listener.onSelected(i, s);
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onRefuse() {
                    if (listener != null) {
                        listener.onRefuse();
                    }
                }
            });
            // The interaction callback is attached before the dialog is shown, so events from this
            // showing go to it.
            dialog.showDislikeDialog();
        }
    }

    @Override
    public AdComplianceInfo getComplianceInfo() {
        // Returns null when the ad has no compliance info; otherwise each plain getter's value is
        // copied field by field.
        final ComplianceInfo complianceInfo = ad.getComplianceInfo();
        if (complianceInfo != null) {
            AdComplianceInfo info = new AdComplianceInfo();
            info.appName = complianceInfo.getAppName();
            info.developerName = complianceInfo.getDeveloperName();
            info.appVersion = complianceInfo.getAppVersion();
            info.privacyUrl = complianceInfo.getPrivacyUrl();
            info.permissionsMap = complianceInfo.getPermissionsMap();

            // The permission URL and the function description URL are read by reflective method
            // calls, each in its own try, so a failure on one leaves only that field unset and the
            // info is still returned.
            try {
                info.permissionUrl = (String) ZeusTransformUtils.preCheckCast(Reflector.with(complianceInfo).method("getPermissionUrl").call(),
                        String.class, "com.byted.dpsdkx");
            } catch (Reflector.DPReflectedException ignore) {
            }
            try {
                info.functionDescUrl = (String) ZeusTransformUtils.preCheckCast(Reflector.with(complianceInfo).method("getFunctionDescUrl").call(),
                        String.class, "com.byted.dpsdkx");
            } catch (Reflector.DPReflectedException ignore) {
            }

            return info;
        }
        return null;
    }
}
