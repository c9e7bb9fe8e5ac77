/*
 * Holds the options the host passes at start, written through the nested Builder and read back by
 * the getters. A Builder creates one config when it is constructed, and each chained setter writes
 * a field of it directly and returns the Builder. build then hands back that same instance. Fields
 * no setter touched keep their defaults: false, 0 or null, except interestType 1 and fontStyle
 * FONT_NORMAL. No setter checks or converts its value.
 */
package com.bytedance.sdk.dp;

/**
 * The host's start options, made with {@link Builder}.
 */
public final class DPSdkConfig {

    /**
     * The two text styles a host can pick through Builder.fontStyle; a config holds FONT_NORMAL
     * unless one is set.
     */
    public enum ArticleDetailListTextStyle {
        FONT_NORMAL, FONT_XL
    }

    private boolean debug;
    private IDPPrivacyController privacyController;
    private int imageCacheSize;
    /**
     * This field, toastController and luckConfig are typed Object, so any value is stored and
     * returned as given, with no type check here.
     */
    private Object liveConfig;
    private Object toastController;
    private String oldPartner;
    private String oldUUID;
    private String contentUUID;
    private boolean disableABTest;
    private boolean newUser;
    private int aliveSeconds;
    private int interestType = 1;
    private ArticleDetailListTextStyle fontStyle = ArticleDetailListTextStyle.FONT_NORMAL;
    private Object luckConfig;

    /**
     * Private, so only Builder makes instances and each one starts from the field defaults above.
     */
    private DPSdkConfig() {
    }

    public boolean isDebug() {
        return debug;
    }

    public IDPPrivacyController getPrivacyController() {
        return privacyController;
    }

    public int getImageCacheSize() {
        return imageCacheSize;
    }

    public Object getLiveConfig() {
        return liveConfig;
    }

    public Object getToastController() {
        return toastController;
    }

    public String getOldPartner() {
        return oldPartner;
    }

    public String getOldUUID() {
        return oldUUID;
    }

    public String getContentUUID() {
        return contentUUID;
    }

    public boolean isDisableABTest() {
        return disableABTest;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public int getAliveSeconds() {
        return aliveSeconds;
    }

    public int getInterestType() {
        return interestType;
    }

    public ArticleDetailListTextStyle getFontStyle() {
        return fontStyle;
    }

    public Object getLuckConfig() {
        return luckConfig;
    }

    public static class Builder {

        /**
         * The single instance this builder fills, made with the Builder and shared by every setter
         * and by build.
         */
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder privacyController(IDPPrivacyController controller) {
            config.privacyController = controller;
            return this;
        }

        public Builder imageCacheSize(int size) {
            config.imageCacheSize = size;
            return this;
        }

        public Builder liveConfig(Object liveConfig) {
            config.liveConfig = liveConfig;
            return this;
        }

        public Builder toastController(Object toastController) {
            config.toastController = toastController;
            return this;
        }

        public Builder oldPartner(String oldPartner) {
            config.oldPartner = oldPartner;
            return this;
        }

        public Builder oldUUID(String oldUUID) {
            config.oldUUID = oldUUID;
            return this;
        }

        public Builder contentUUID(String contentUUID) {
            config.contentUUID = contentUUID;
            return this;
        }

        public Builder disableABTest(boolean disable) {
            config.disableABTest = disable;
            return this;
        }

        public Builder newUser(boolean newUser) {
            config.newUser = newUser;
            return this;
        }

        /**
         * Stored as given: zero or negative values are kept, as with imageCacheSize and
         * interestType.
         */
        public Builder aliveSeconds(int seconds) {
            config.aliveSeconds = seconds;
            return this;
        }

        public Builder interestType(int type) {
            config.interestType = type;
            return this;
        }

        /**
         * A null style is stored too, replacing FONT_NORMAL, so getFontStyle then returns null.
         */
        public Builder fontStyle(ArticleDetailListTextStyle style) {
            config.fontStyle = style;
            return this;
        }

        public Builder luckConfig(Object luckConfig) {
            config.luckConfig = luckConfig;
            return this;
        }

        /**
         * Returns the same object on every call, not a copy, so setters called after build still
         * change the config already handed out.
         */
        public DPSdkConfig build() {
            return config;
        }
    }
}
