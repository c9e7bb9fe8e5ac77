/*
 * Checks each of a fixed list of the SDK's activity class names against the package manager and
 * keeps the ones the host's manifest declares, logging the rest at debug level. init reads its
 * context from InnerManager, so that context must be set before init is called.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks that the host app declares the SDK's screens, so a missing one is logged at start
 * rather than failing when it is opened.
 */
public class ActRegistry {

    private static final String[] ACTIVITIES = {
            "com.bytedance.sdk.dp.core.act.DPDrawPlayActivity",
            "com.bytedance.sdk.dp.core.act.DPAuthor2Activity",
            "com.bytedance.sdk.dp.core.act.DPBrowserActivity",
            "com.bytedance.sdk.dp.core.act.DPReportActivity",
            "com.bytedance.sdk.dp.core.act.DPNewsDetailActivity",
    };

    private static final List<String> sDeclared = new ArrayList<>();

    public static void init() {
        Context context = InnerManager.getContext();
        // Cleared first so that calling init again rebuilds the list instead of adding duplicate
        // names.
        sDeclared.clear();
        for (String name : ACTIVITIES) {
            try {
                // getActivityInfo throws NameNotFoundException for an undeclared component; flags
                // 0 asks only whether the component exists.
                context.getPackageManager().getActivityInfo(new ComponentName(context, name), 0);
                sDeclared.add(name);
            } catch (PackageManager.NameNotFoundException e) {
                LG.d("ActRegistry", name + " is not declared in the manifest");
            }
        }
    }
}
