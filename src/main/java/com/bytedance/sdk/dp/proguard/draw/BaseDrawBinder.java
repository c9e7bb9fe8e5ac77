/*
 * Base for binders that tie an AdData and a view together in the draw feed. Subclasses supply
 * playback hooks (start, updateProgress, stop) and the primary and secondary view lists. This
 * class holds the state they share: the wrapped AdData, the view, a mode code (1 until setMode is
 * called) and the showIcon flag that buildTitle checks.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;

import java.util.List;

abstract class BaseDrawBinder {

    protected AdData presenter;
    protected View view;

    protected int mode = 1;
    protected boolean showIcon;

    public BaseDrawBinder(View view, AdData data) {
        presenter = (AdData) ZeusTransformUtils.wrapperContextForParams(data, AdData.class, "com.byted.dpsdkx");
        this.view = view;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    /**
     * For the title "Ad" with showIcon set, the text becomes "Ad  " and the IconSpan covers only
     * index 3, so a plain space stays between the title and the icon.
     */
    public CharSequence buildTitle(Context context, String title, Bitmap icon) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        if (!showIcon) {
            return title;
        }
        // the icon replaces the second of the two appended spaces
        SpannableString contentString = new SpannableString(title + "  ");
        contentString.setSpan(new com.bytedance.sdk.dp.core.business.view.IconSpan(context, icon), title.length() + 1, title.length() + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return contentString;
    }

    public abstract void start();

    public abstract void updateProgress(long curPosition, long totalDuration);

    public abstract void stop();

    public abstract List<View> getViews();

    public abstract List<View> getSecondaryViews();
}
