/*
 * Binds a draw-feed ad card. start() fills the small card with the presenter's source and title,
 * shows it, and starts the two ring animations on the live-entry button. stop() hides the card and
 * the button again. getViews() and getSecondaryViews() return views held in fields that only
 * start() assigns, so they should be called after start().
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.proguard.ad.AdData;

import java.util.ArrayList;
import java.util.List;

class DrawAdHolder extends BaseDrawBinder {

    private View adContainer;
    private View liveButton;
    private TextView liveText;

    public DrawAdHolder(View view, AdData data) {
        super(view, data);
    }

    @Override
    public void start() {
        // adContainer and liveButton are first assigned here, so until start() runs, stop() does
        // nothing and the view lists hold nulls.
        adContainer = view.findViewById(R.id.ttdp_draw_item_video_ad_small_card1_layout);
        TextView textView1 = adContainer.findViewById(R.id.ttdp_draw_item_video_ad_source);
        // The source is shown with an "@" prefix: a source of X is displayed as "@X".
        textView1.setText(String.format("@%s", presenter.getSource()));

        TextView textView2 = adContainer.findViewById(R.id.ttdp_draw_item_video_ad_desc_tv);
        textView2.setText(buildTitle(adContainer.getContext(), presenter.getTitle(), presenter.getLabel()));
        adContainer.setVisibility(View.VISIBLE);

        // live button
        liveButton = view.findViewById(R.id.ttdp_draw_item_ad_enter_live_btn);
        liveText = liveButton.findViewById(R.id.ttdp_draw_item_ad_enter_live_tv);
        View innerRing = liveButton.findViewById(R.id.ttdp_draw_item_ad_inner_stroke);
        View outerRing = liveButton.findViewById(R.id.ttdp_draw_item_ad_outer_stroke);
        // Each ring view gets its own animation resource, so the two strokes can animate
        // differently.
        Animation innerAnim = AnimationUtils
                .loadAnimation(liveButton.getContext(), R.anim.ttdp_enter_live_btn_inner_stroke);
        Animation outerAnim = AnimationUtils
                .loadAnimation(liveButton.getContext(), R.anim.ttdp_enter_live_btn_outer_stroke);
        innerRing.startAnimation(innerAnim);
        outerRing.startAnimation(outerAnim);
        // Background is black at alpha 0x10 out of 0xFF, a faint translucent tint.
        liveButton.setBackgroundColor(Color.parseColor("#10000000"));
        liveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop() {
        // liveButton is assigned in the same start() call as adContainer, so this single check
        // covers both views.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            liveButton.setVisibility(View.GONE);
        }
    }

    @Override
    public List<View> getViews() {
        List<View> views = new ArrayList<>();
        views.add(adContainer);
        return views;
    }

    @Override
    public List<View> getSecondaryViews() {
        List<View> views = new ArrayList<>();
        views.add(adContainer);
        views.add(liveText);
        return views;
    }

    @Override
    public void updateProgress(long current, long total) {}
}
