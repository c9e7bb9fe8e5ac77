package com.bytedance.sdk.dp.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Text forms of counts, durations and names for the views.
 */
public class NumberFormatter {

    private static String sClientVersion;

    /**
     * Counts below 10000 as they are; larger ones in 万 or 亿 with at most the given decimals,
     * rounded down and without trailing zeros: 12345 gives 1.23万, 100000 gives 10万.
     */
    public static String format(long count, int decimals) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        long unit = count < 100000000L ? 10000L : 100000000L;
        String suffix = count < 100000000L ? "万" : "亿";
        BigDecimal value = BigDecimal.valueOf(count)
                .divide(BigDecimal.valueOf(unit), Math.max(decimals, 0), RoundingMode.DOWN)
                .stripTrailingZeros();
        return value.toPlainString() + suffix;
    }

    /**
     * Seconds as m:ss, or h:mm:ss from one hour on: 75 gives 01:15, 3725 gives 1:02:05.
     */
    public static String formatDuration(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Text longer than max characters is cut to max and ends in "..."; null gives "".
     */
    public static String ellipsize(String text, int max) {
        if (text == null) {
            return "";
        }
        if (max <= 0 || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null) {
            return;
        }
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager != null) {
                manager.setPrimaryClip(ClipData.newPlainText("text", text));
            }
        } catch (Throwable e) {
            LG.e("NumberFormatter", "copy failed", e);
        }
    }

    /**
     * The host app's version name, "" when it cannot be read.
     */
    public static String getClientVersion() {
        if (sClientVersion == null) {
            Context context = InnerManager.getContext();
            String version = "";
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (info.versionName != null) {
                    version = info.versionName;
                }
            } catch (Throwable e) {
                LG.e("NumberFormatter", "no version name", e);
            }
            sClientVersion = version;
        }
        return sClientVersion;
    }
}
