package com.bytedance.sdk.dp.core;

import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.IDPPrivacyController;

/**
 * What the host gave at start: the config file's partner values and the DPSdkConfig options.
 */
public class DevInfo {

    public static String sPartner;
    public static String sSecureKey;
    public static String sAppId;
    public static boolean sIsDebug;
    public static IDPPrivacyController sPrivacyController;
    public static int sImageCacheSize;
    public static Object sLiveConfig;
    public static Object sToastController;
    public static String sOldPartner;
    public static String sOldUUID;
    public static String sContentUUID;
    public static boolean sDisableABTest;
    public static boolean sIsNewUser;
    public static int sAliveSeconds;
    public static int sInterestType;
    public static DPSdkConfig.ArticleDetailListTextStyle sArticleDetailListFontStyle;
    public static Object sLuckConfig;

    private static final IDPPrivacyController DEFAULT_PRIVACY_CONTROLLER = new IDPPrivacyController() {
    };

    /**
     * The host's controller, or one that allows everything when the host gave none.
     */
    public static IDPPrivacyController getPrivacyController() {
        return sPrivacyController == null ? DEFAULT_PRIVACY_CONTROLLER : sPrivacyController;
    }
}
