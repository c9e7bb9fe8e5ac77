/*
 * Reads and stores the device identity that goes with requests: the uuid, oaid and did in the
 * default preferences, plus model and OS data. It also classifies the screen shape and size from
 * the current configuration.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device identity and description sent with requests. The uuid is made once and kept.
 */
public class DeviceUtils {

    /**
     * The first call makes a random UUID and stores it. Later calls read the stored one, so the
     * value stays the same until the app data is cleared.
     */
    public static String getUuid() {
        SPUtils sp = SpProvider.getDefault();
        String uuid = sp.getString("uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.put("uuid", uuid);
        }
        return uuid;
    }

    public static String getOaid() {
        return SpProvider.getDefault().getString("oaid", "");
    }

    public static void setOaid(String oaid) {
        SpProvider.getDefault().put("oaid", oaid);
    }

    public static String getDid() {
        return SpProvider.getDefault().getString("did", "");
    }

    public static void saveDid(String did) {
        // An empty did is ignored, so a stored did is never overwritten with nothing.
        if (!TextUtils.isEmpty(did)) {
            SpProvider.getDefault().put("did", did);
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 2 for a tablet, 1 for a phone.
     */
    public static int getClientType(Context context) {
        if (context == null) {
            return 1;
        }
        // Keeps only the size bits of screenLayout. Large and xlarge screens give 2. Small, normal
        // and undefined give 1, as does a null context.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    /**
     * A screen longer than 16:9 (e.g. 18:9, 19.5:9); 1080x1920 itself is not counted.
     */
    public static boolean isFullScreen() {
        Context context = InnerManager.getContext();
        if (context == null) {
            return false;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Orientation does not matter because the sides are compared, not width and height. For
        // 1080x2160, 2160*9=19440 > 1080*16=17280, so the result is true. For 1080x1920 both sides
        // are 17280, so it is false. The shortSide check makes zero-sized metrics give false.
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && longSide * 9 > shortSide * 16;
    }
}
