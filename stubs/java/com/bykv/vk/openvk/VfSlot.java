// Plain stand-in for the ad SDK (outside code, not served by any registry): see TTVfNative.
package com.bykv.vk.openvk;

/**
 * Holds a request's code id, ad count, accepted express size and user data, which the nested
 * Builder fills in.
 */
public class VfSlot {

    private String codeId;
    private int adCount = 1;
    private float expressWidth;
    private float expressHeight;
    private String userData;

    private VfSlot() {
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    public float getExpressViewAcceptedWidth() {
        return expressWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressHeight;
    }

    public String getUserData() {
        return userData;
    }

    public static class Builder {
        private final VfSlot slot = new VfSlot();

        public Builder() {
        }

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setUserData(String userData) {
            slot.userData = userData;
            return this;
        }

        /**
         * Hands back the one slot this builder fills, so setter calls made after build still
         * change it.
         */
        public VfSlot build() {
            return slot;
        }
    }
}
