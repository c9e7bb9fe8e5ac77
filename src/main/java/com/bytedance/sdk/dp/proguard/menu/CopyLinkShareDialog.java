/*
 * Share-dialog variant that shows only copy_link by default and reads its own link-share option
 * list from SettingsManager. That saved list may select any of six options, which ShareDialog
 * filters to that set.
 */
package com.bytedance.sdk.dp.proguard.menu;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class CopyLinkShareDialog extends ShareDialog {

    public static ShareDialog newInstance(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdkx");
        return new CopyLinkShareDialog(wrappedContext);
    }

    public CopyLinkShareDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
    }

    /**
     * Used only when the saved link-share list is empty.
     */
    @Override
    public List<String> getShownOptions() {
        List<String> shown = new ArrayList<>();
        shown.add("copy_link");
        return shown;
    }

    /**
     * Accepted options; saved entries outside this list are dropped.
     */
    @Override
    public List<String> getAllOptions() {
        List<String> opts = new ArrayList<>();
        opts.add("me");
        opts.add("report");
        opts.add("copy_link");
        opts.add("share");
        opts.add("dislike");
        opts.add("privacy_setting");
        return opts;
    }

    /**
     * Reads a different settings list from the one the other dialogs use.
     */
    @Override
    public List<String> getSavedOptions() {
        return SettingsManager.getInstance().getLinkShareOptions();
    }
}
