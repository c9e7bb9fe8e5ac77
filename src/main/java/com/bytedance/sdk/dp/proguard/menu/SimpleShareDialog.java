/*
 * Share-dialog variant limited to report, copy_link and privacy_setting, with its title set from
 * the same string AuthorShareDialog uses. It reads the same saved settings list as the base
 * ShareDialog, which then filters that list to these three keys. All three keys are also the
 * defaults when nothing is saved, so without a saved list the dialog shows every option it
 * supports.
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

public class SimpleShareDialog extends ShareDialog {

    public static ShareDialog newInstance(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdkx");
        return new SimpleShareDialog(wrappedContext);
    }

    public SimpleShareDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
    }

    /**
     * Runs after super.onCreate so the title view exists in the inflated layout.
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
     * Defaults shown when the saved list is empty.
     */
    @Override
    public List<String> getShownOptions() {
        List<String> shown = new ArrayList<>();
        shown.add("report");
        shown.add("copy_link");
        shown.add("privacy_setting");
        return shown;
    }

    /**
     * Saved entries outside these three, such as me or dislike, are dropped.
     */
    @Override
    public List<String> getAllOptions() {
        List<String> opts = new ArrayList<>();
        opts.add("report");
        opts.add("copy_link");
        opts.add("privacy_setting");
        return opts;
    }

    /**
     * Same settings list as the base dialog; only the filtering differs.
     */
    @Override
    public List<String> getSavedOptions() {
        return SettingsManager.getInstance().getShareOptions();
    }
}
