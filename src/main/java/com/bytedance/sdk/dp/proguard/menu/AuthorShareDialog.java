/*
 * Share-dialog variant whose options are block, unblock, privacy setting and report, with its
 * title set from the ttdp_str_draw_more string. It reuses ShareDialog's option pipeline: the saved
 * list is filtered to getAllOptions, and if nothing is saved getShownOptions supplies
 * privacy_setting and report. Block and unblock therefore appear only when the saved list names
 * them. setBlockEnabled and setUnblockEnabled must run before onCreate, because the adapter
 * receives a copy of the list there.
 */
package com.bytedance.sdk.dp.proguard.menu;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class AuthorShareDialog extends ShareDialog {

    /**
     * Builds the dialog from the given context, the same way the constructor does.
     */
    public static AuthorShareDialog newInstance(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdkx");
        return new AuthorShareDialog(wrappedContext);
    }

    public AuthorShareDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
    }

    /**
     * Runs after super.onCreate so the layout, and with it the title view, already exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleTextView = (TextView) ZeusTransformUtils.preCheckCast(
                findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_tv_share_dialog_title, "id",
                        "ttdp_tv_share_dialog_title")), TextView.class, "com.byted.dpsdkx");
        Context context = (Context) ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class,
                "com.byted.dpsdkx");
        titleTextView.setText(
                ZeusTransformUtils.getResources(context, "com.byted.dpsdkx")
                        .getString(ZeusTransformUtils.mapRes(R.string.ttdp_str_draw_more, "string",
                                "ttdp_str_draw_more"))
        );
    }

    /**
     * Used only when the saved list is empty.
     */
    @Override
    public List<String> getShownOptions() {
        List<String> shown = new ArrayList<>();
        shown.add("privacy_setting");
        shown.add("report");
        return shown;
    }

    @Override
    public List<String> getAllOptions() {
        List<String> opts = new ArrayList<>();
        opts.add("block");
        opts.add("unblock");
        opts.add("privacy_setting");
        opts.add("report");
        return opts;
    }

    /**
     * Same saved list as the base dialog, but filtering against getAllOptions drops entries such
     * as copy_link.
     */
    @Override
    public List<String> getSavedOptions() {
        return SettingsManager.getInstance().getShareOptions();
    }

    /**
     * Only false has an effect; true does not put block back.
     */
    public void setBlockEnabled(boolean enabled) {
        if (!enabled) {
            if (options != null) {
                options.remove("block");
            }
        }
    }

    /**
     * Only false has an effect; true does not put unblock back.
     */
    public void setUnblockEnabled(boolean enabled) {
        if (!enabled) {
            if (options != null) {
                options.remove("unblock");
            }
        }
    }
}
