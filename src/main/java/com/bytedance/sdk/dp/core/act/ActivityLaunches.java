package com.bytedance.sdk.dp.core.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * What a start hands to the page it opens (params, items, listeners): these cannot travel in the
 * Intent, so the Intent carries only the key under which this process keeps them.
 */
final class ActivityLaunches {

    private static final String EXTRA_LAUNCH_ID = "launch_id";

    private static final Map<Integer, Object> sLaunches = new HashMap<>();
    private static int sNextLaunchId = 1;

    private ActivityLaunches() {
    }

    static void start(Class<? extends Activity> page, Object launch) {
        int id;
        synchronized (sLaunches) {
            id = sNextLaunchId++;
            sLaunches.put(id, launch);
        }
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, page);
        intent.putExtra(EXTRA_LAUNCH_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The launch of this page's start, once; null for a page restored after its process died. A
     * page recreated after a configuration change gets the launch it retained.
     */
    @SuppressWarnings("unchecked")
    static <T> T take(FragmentActivity page) {
        Object retained = page.getLastCustomNonConfigurationInstance();
        if (retained != null) {
            return (T) retained;
        }
        synchronized (sLaunches) {
            return (T) sLaunches.remove(page.getIntent().getIntExtra(EXTRA_LAUNCH_ID, 0));
        }
    }
}
