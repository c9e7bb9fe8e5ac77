package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.proguard.drama.DramaDetailFragment;
import com.bytedance.sdk.dp.utils.InnerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A drama's detail page opened from the drama home: DramaDetailFragment with a close button.
 */
public class DPDramaDetailActivity extends FragmentActivity {

    private static final String EXTRA_LAUNCH_ID = "launch_id";

    /**
     * Params cannot travel in the Intent, so the Intent carries only the key of this map.
     */
    private static final Map<Integer, Object[]> sLaunches = new HashMap<>();
    private static int sNextLaunchId = 1;

    public static void start(DPWidgetDramaDetailParams params, Map<String, Object> extra) {
        int id;
        synchronized (sLaunches) {
            id = sNextLaunchId++;
            sLaunches.put(id, new Object[]{params, extra});
        }
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPDramaDetailActivity.class);
        intent.putExtra(EXTRA_LAUNCH_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] launch;
        synchronized (sLaunches) {
            launch = sLaunches.remove(getIntent().getIntExtra(EXTRA_LAUNCH_ID, 0));
        }
        // A page restored after its process died has no launch to show.
        if (launch == null) {
            finish();
            return;
        }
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
}
