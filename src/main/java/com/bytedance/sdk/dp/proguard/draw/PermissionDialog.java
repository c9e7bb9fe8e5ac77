/*
 * Builds the dialog's rows from the permission map: one text row per entry, or a single row with
 * the empty-list string when the map is null or empty. The rows are built in onCreate, so
 * setPermissionInfo must come before the dialog is first shown; a map set later is not drawn. The
 * close view dismisses the dialog.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.Map;

/**
 * Lists the permissions of the app a draw ad promotes (name and what it is for), when the ad gives
 * no page for them.
 */
class PermissionDialog extends Dialog {

    private Map<String, String> permissionInfo;

    PermissionDialog(Context context) {
        super(context);
    }

    void setPermissionInfo(Map<String, String> permissionInfo) {
        this.permissionInfo = permissionInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_dialog_ad_permission, "layout", "ttdp_dialog_ad_permission"));
        // The layout must give ttdp_ad_permission_list as a LinearLayout, since the rows are added
        // to it in order.
        LinearLayout list = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_ad_permission_list, "id", "ttdp_ad_permission_list")), LinearLayout.class, "com.byted.dpsdkx");
        if (permissionInfo == null || permissionInfo.isEmpty()) {
            TextView empty = new TextView(getContext());
            empty.setText(ZeusTransformUtils.mapRes(R.string.ttdp_ad_permission_empty, "string", "ttdp_ad_permission_empty"));
            list.addView(empty);
        } else {
            for (Map.Entry<String, String> entry : permissionInfo.entrySet()) {
                TextView row = new TextView(getContext());
                // A null value shows only the name, for example key "Camera" with value null gives
                // "Camera", and value "take photos" gives "Camera: take photos".
                row.setText(entry.getValue() == null ? entry.getKey() : entry.getKey() + ": " + entry.getValue());
                // Each row fills the list's width and is as tall as its text.
                list.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_ad_permission_close, "id", "ttdp_ad_permission_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
