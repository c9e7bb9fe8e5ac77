/*
 * Chooses which BaseDrawBinder subclass to build for a view and an AdData, using a type code fixed
 * at construction: 1 gives DrawAdHolder, 2 gives DrawAdCardBinder and 3 gives CouponViewHolder.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

class DrawBinderFactory {

    private final int type;
    private final AdData presenter;
    private final View view;

    DrawBinderFactory(int type, View convertView, AdData presenter) {
        this.presenter = (AdData) ZeusTransformUtils.wrapperContextForParams(presenter, AdData.class, "com.byted.dpsdkx");
        this.type = type;
        this.view = convertView;
    }

    BaseDrawBinder createBinder() {
        if (type == 1) {
            return new DrawAdHolder(view, presenter);
        }
        if (type == 2) {
            return new DrawAdCardBinder(view, presenter);
        }
        if (type == 3) {
            return new CouponViewHolder(view, presenter);
        }
        // Any other code, such as 0 or 4, yields null, so callers must check the result.
        return null;
    }
}
