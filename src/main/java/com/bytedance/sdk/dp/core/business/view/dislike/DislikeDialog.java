package com.bytedance.sdk.dp.core.business.view.dislike;

import android.app.Activity;
import android.app.Dialog;

/**
 * Base of the SDK's small dialogs over an activity, in the theme given.
 */
public class DislikeDialog extends Dialog {

    public DislikeDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }
}
