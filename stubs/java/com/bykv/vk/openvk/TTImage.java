// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

public class TTImage {

    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
