/*
 * A dialog built on DislikeDialog that shows the link-guide layout. Its single button dismisses
 * the dialog and gets rounded corners. The keyboard shortcut and pointer capture overrides add no
 * behaviour of their own.
 */
package com.bytedance.sdk.dp.proguard.report;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.view.dislike.DislikeDialog;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.List;

class LinkGuideDialog extends DislikeDialog {

    private TextView knownButton;

    public LinkGuideDialog(Activity context, int themeResId) {
        super((Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.byted.dpsdkx"), themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass onCreate runs before setContentView, so the layout set here is the one
        // the dialog shows.
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_report_dialog_link_guide, "layout", "ttdp_report_dialog_link_guide"));
        // The button is looked up only after setContentView, because findViewById searches the
        // layout set just above.
        this.knownButton = (TextView) ZeusTransformUtils.preCheckCast(this.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_link_guide_btn_known, "id", "ttdp_report_link_guide_btn_known")), TextView.class, "com.byted.dpsdkx");
        this.knownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkGuideDialog.this.dismiss();
            }
        });
        // The 10 dp radius is converted to pixels first, so corner size scales with screen
        // density.
        ScreenUtils.setViewRadius(this.knownButton, ScreenUtils.dp2px(10.0F));
    }

    /**
     * Does not call super, so the dialog provides no shortcut groups. Both arguments go through
     * the wrapping helper, but nothing is added to data.
     */
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        data = (List<KeyboardShortcutGroup>) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
        menu = (Menu) ZeusTransformUtils.wrapperContextForParams(menu, Menu.class, "com.byted.dpsdkx");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
