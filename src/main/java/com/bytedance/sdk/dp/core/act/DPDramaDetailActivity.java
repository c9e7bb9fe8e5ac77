/*
 * Hosts DramaDetailFragment in the draw-play layout with its close button. start passes the params
 * and extra map to ActivityLaunches as a two-element array, with params at index 0 and extra at
 * index 1. onCreate takes the array back and hands both to the fragment. The array is retained
 * across configuration changes because ActivityLaunches gives it out only once.
 */
package com.bytedance.sdk.dp.core.act;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.proguard.drama.DramaDetailFragment;

import java.util.Map;

/**
 * A drama's detail page opened from the drama home: DramaDetailFragment with a close button.
 */
public class DPDramaDetailActivity extends FragmentActivity {

    public static void start(DPWidgetDramaDetailParams params, Map<String, Object> extra) {
        // The array's order is what the casts in onCreate read back, so changing it here means
        // changing them too.
        ActivityLaunches.start(DPDramaDetailActivity.class, new Object[]{params, extra});
    }

    private Object[] mLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] launch = ActivityLaunches.take(this);
        // A page restored after its process died has no launch to show.
        if (launch == null) {
            finish();
            return;
        }
        mLaunch = launch;
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_act_draw_play, "layout", "ttdp_act_draw_play"));
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_play_close, "id", "ttdp_draw_play_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        DramaDetailFragment fragment = new DramaDetailFragment();
        fragment.setParams((DPWidgetDramaDetailParams) launch[0], (Map<String, Object>) launch[1]);
        getSupportFragmentManager().beginTransaction()
                .replace(ZeusTransformUtils.mapRes(R.id.ttdp_draw_play_container, "id", "ttdp_draw_play_container"), fragment)
                .commitNow();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returned so that a page recreated after a configuration change gets this array back from
        // ActivityLaunches.take.
        return mLaunch;
    }
}
