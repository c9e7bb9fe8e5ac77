/*
 * Adapts one TTImage to BaseAdImage, reporting that image's URL, or the base class's URL when the
 * image is null.
 */
package com.bytedance.sdk.dp.core.business.ad.oppo3110;

import com.bykv.vk.openvk.TTImage;
import com.bytedance.sdk.dp.proguard.ad.BaseAdImage;

public class ImageAdData extends BaseAdImage {

    private TTImage image;

    public ImageAdData(TTImage image) {
        image = (com.bykv.vk.openvk.TTImage) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(image, com.bykv.vk.openvk.TTImage.class, "com.byted.dpsdkx");
        this.image = image;
    }

    @Override
    public String getImageUrl() {
        return image != null ? image.getImageUrl() : super.getImageUrl();
    }
}
