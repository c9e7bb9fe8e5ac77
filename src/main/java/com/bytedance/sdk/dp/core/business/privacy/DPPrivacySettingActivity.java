/*
 * Shows one switch for personal recommendation: onCreate reads its state from SettingsManager, and
 * every toggle writes straight back with no separate save step. start opens the screen from the
 * context InnerManager holds.
 */
package com.bytedance.sdk.dp.core.business.privacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

/**
 * The privacy setting: personal recommendation on or off (SettingsManager.setPersonalRecStatus,
 * which the news tabs read).
 */
public class DPPrivacySettingActivity extends Activity {

    public static void start(String scene, String from) {
        LG.d("DPPrivacySettingActivity", "open from " + from + ", scene " + scene);
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPPrivacySettingActivity.class);
        // That context need not be an activity, and starting an activity from a non-activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids go through ZeusTransformUtils.mapRes, with their resource type and
        // name, before use.
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_act_privacy_setting, "layout", "ttdp_act_privacy_setting"));
        Switch personalRec = (Switch) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_privacy_personal_rec, "id",
                "ttdp_privacy_personal_rec"));
        // Status 1 shows the switch on; any other value shows it off.
        personalRec.setChecked(SettingsManager.getInstance().getPersonalRecStatus() == 1);
        // The listener is attached after setChecked, so setting the initial state is not written
        // back as a change.
        personalRec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                SettingsManager.getInstance().setPersonalRecStatus(checked ? 1 : 0);
            }
        });
    }
}
