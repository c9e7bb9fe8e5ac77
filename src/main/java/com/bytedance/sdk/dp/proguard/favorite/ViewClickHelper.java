package com.bytedance.sdk.dp.proguard.favorite;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

/**
 * The profile lists' footer hints whose tail is a white link: go and watch videos, or clear the
 * videos that are no longer available.
 */
class ViewClickHelper {

    interface ViewClickCallback {
        void onViewClick(View clickView);
    }

    /**
     * "No more, go and watch videos": the link starts after the comma.
     */
    static void setupGoWatch(TextView view, ViewClickCallback callback) {
        String text = resources(view).getString(ZeusTransformUtils.mapRes(R.string.ttdp_no_more_video_hint2, "string", "ttdp_no_more_video_hint2"));
        setup(view, text, text.indexOf('，') + 1, callback);
    }

    /**
     * "count videos are no longer available, clear": the link is the last word.
     */
    static void setupClearInvalid(TextView view, int count, ViewClickCallback callback) {
        String text = resources(view).getString(ZeusTransformUtils.mapRes(R.string.ttdp_fav_invalid_hint, "string", "ttdp_fav_invalid_hint"), count);
        setup(view, text, text.indexOf('，') + 1, callback);
    }

    private static android.content.res.Resources resources(TextView view) {
        return ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContext(view.getContext(), "com.byted.dpsdkx"), "com.byted.dpsdkx");
    }

    private static void setup(final TextView view, String text, int start, final ViewClickCallback callback) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.onViewClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(resources(view).getColor(ZeusTransformUtils.mapRes(R.color.ttdp_white_color, "color", "ttdp_white_color")));
            }
        }, Math.max(start, 0), text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(span);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
