/*
 * Sums the bytes received and sent by this app's uid on one network type between two times, using
 * NetworkStatsManager.querySummary. Queries run only on API 23 to 27 and only when
 * READ_PHONE_STATE is granted to ContextHolder.context. In any other case, or when the service is
 * missing or the query fails, the result is 0. The app's uid is looked up from its package on
 * first need and kept in the static cachedUid for later calls.
 */
package com.alralin.adclog;

import android.Manifest;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bytedance.pangle.transform.ZeusTransformUtils;

public class NetTrafficUtil {

    public static volatile int cachedUid = -1;

    public static boolean canQueryTraffic() {
        // SDK_INT above 22 and below 28 means 23 to 27 inclusive; on 28, getTrafficBytes returns
        // 0.
        return Build.VERSION.SDK_INT > 22 &&
                Build.VERSION.SDK_INT < 28 &&
                ContextCompat.checkSelfPermission(ContextHolder.context,
                        Manifest.permission.READ_PHONE_STATE) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    /**
     * start and end go straight to querySummary as epoch milliseconds, and networkType is a
     * ConnectivityManager TYPE constant.
     */
    public static long getTrafficBytes(Context context, long start, long end,
                                       int networkType)
    {
        context = (Context) com.bytedance.pangle.transform.ZeusTransformUtils
                .wrapperContextForParams(context, android.content.Context.class, "com.byted.dpsdkx");
        if (!canQueryTraffic()) {
            return 0;
        }
        context = (Context)(
                com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContext(context
                .getApplicationContext(),"com.byted.dpsdkx"));
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) ZeusTransformUtils.preCheckCast(((Context) ZeusTransformUtils.preCheckCast(context, Context.class, "com.byted.dpsdkx")).getSystemService(
                Context.NETWORK_STATS_SERVICE
        ), NetworkStatsManager.class, "com.byted.dpsdkx");
        if (networkStatsManager == null) {
            return 0;
        }
        NetworkStats stats = null;
        // One Bucket is reused, and each getNextBucket call overwrites its fields.
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        long total = 0;
        try {
            // A failed query leaves stats null, so the loop is skipped and 0 is returned.
            stats = networkStatsManager.querySummary(networkType, null, start, end);
        } catch (Exception e) {
            e.printStackTrace();
        }
        while (stats != null && stats.hasNextBucket()) {
            stats.getNextBucket(bucket);
            int uid = bucket.getUid();
            // The uid lookup runs only while cachedUid is still -1; a failed lookup leaves -1 and
            // is retried on the next bucket.
            if (cachedUid == -1) {
                PackageManager pm = ((Context) ZeusTransformUtils.preCheckCast(context, Context.class, "com.byted.dpsdkx")).getPackageManager();
                try {
                    PackageInfo info = pm.getPackageInfo(
                            ((Context) ZeusTransformUtils.preCheckCast(context, Context.class, "com.byted.dpsdkx")).getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (info != null) {
                        cachedUid = info.applicationInfo.uid;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // 只统计本应用 uid 的流量
            if (cachedUid == uid) {
                // Rx and tx are added per bucket; for example, buckets of 100 in/50 out and 20
                // in/30 out for this uid total 200.
                total += bucket.getRxBytes() + bucket.getTxBytes();
            }
        }

        if (stats != null) {
            stats.close();
        }
        return total;
    }

}
