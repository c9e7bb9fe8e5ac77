/*
 * Interstitial variant of ExpressAdWrapper that shows the template ad through
 * showInteractionExpressAd on an Activity. It closes the ad by reflectively locating and
 * dismissing a Dialog field held by the ad object.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.Reflector;

import java.lang.reflect.Field;

/**
 * 插屏广告
 */
public class InteractionExpressAd extends ExpressAdWrapper {

    public InteractionExpressAd(TTNtExpressObject ad, long expressId) {
        super((TTNtExpressObject) ZeusTransformUtils.wrapperContextForParams(ad, TTNtExpressObject.class, "com.byted.dpsdkx"), expressId);
    }

    @Override
    public void showInteraction(Context context) {
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        // Only an Activity context shows the ad; any other context, or a null ad, makes this a
        // silent no-op.
        if (ZeusTransformUtils.instanceOf(context1, Activity.class) && expressAd != null) {
            expressAd.showInteractionExpressAd((Activity) ZeusTransformUtils.preCheckCast(context1, Activity.class, "com.byted.dpsdkx"));
        }
    }

    @Override
    public void dismissDialog() {
        if (expressAd != null) {
            try {
                // Only fields declared on the ad's concrete class are scanned, not inherited ones.
                Field[] fields = expressAd.getClass().getDeclaredFields();
                if (fields == null) {
                    return;
                }
                for (Field field : fields) {
                    String type = field.getGenericType().toString();
                    // The first field whose generic type string mentions android.app.Dialog is
                    // read and dismissed if non-null, and the loop stops there either way.
                    if (type.contains("android.app.Dialog")) {
                        Dialog dialog = (Dialog) ZeusTransformUtils.preCheckCast(
                                Reflector.with(expressAd).field(field.getName()).get(expressAd),
                                Dialog.class, "com.byted.dpsdkx");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
            }
        }
    }
}
