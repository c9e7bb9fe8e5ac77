/*
 * Binds ad content to a draw-feed item. start fills the small card and, when the inherited mode is
 * 1, also the big card with icon, title, description and button text. Playback progress calls
 * updateProgress, which in mode 1 queues a single delayed fade-in of the big card. The close
 * button and stop both cancel anything queued on the binder's own handler. getViews and
 * getSecondaryViews return the views bound by start, so start must run before them.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw video ad holder with a small info card and, in mode 1, a big card that fades in with a delay.
 */
class DrawAdCardBinder extends BaseDrawBinder {

    /**
     * Private to this binder, so removeCallbacksAndMessages(null) drops only this binder's delayed
     * shows.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // True while a delayed big-card show is queued on mainHandler
    private boolean bigCardPending;

    // Small info card
    private View rootView;
    // Big card, shown with a delay
    private View bigCardView;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView liveRoomView;
    private View bigActionView;
    private View closeButton;
    private View actionButton;

    /**
     * Built once by createFadeInAnimation and reused for every show.
     */
    private Animation fadeInAnimation;

    public DrawAdCardBinder(View itemView, AdData presenter) {
        super(itemView, (AdData) ZeusTransformUtils.wrapperContextForParams(presenter, AdData.class, "com.byted.dpsdkx"));
    }

    /**
     * Binds the small card and, in mode 1, the big card.
     */
    @Override
    public void start() {
        rootView = view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_small_card2_layout, "id", "ttdp_draw_item_video_ad_small_card2_layout"));
        // Small-card views are looked up under rootView, so both cards can share ids such as
        // ttdp_enter_live_room_tv and each finds its own view.
        TextView sourceNameView = (TextView) ZeusTransformUtils.preCheckCast(rootView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_source, "id", "ttdp_draw_item_video_ad_source")), TextView.class, "com.byted.dpsdkx");
        // Example: a title of Shop displays as @Shop.
        sourceNameView.setText(String.format("@%s", presenter.getTitle()));
        // This local and liveRoomView below shadow the fields of the same name. The fields,
        // assigned with this., hold the big card's views.
        TextView descView = (TextView) ZeusTransformUtils.preCheckCast(rootView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_desc_tv, "id", "ttdp_draw_item_video_ad_desc_tv")), TextView.class, "com.byted.dpsdkx");
        descView.setText(buildTitle((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(rootView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), presenter.getDescription(), presenter.getLabel()));
        actionButton = rootView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_btn, "id", "ttdp_draw_item_video_ad_btn"));
        TextView liveRoomView = (TextView) ZeusTransformUtils.preCheckCast(rootView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_enter_live_room_tv, "id", "ttdp_enter_live_room_tv")), TextView.class, "com.byted.dpsdkx");
        liveRoomView.setText(presenter.getButtonText());

        rootView.setVisibility(View.VISIBLE);

        if (mode == 1) {
            // start never sets bigCardView's visibility, so its layout visibility holds until a
            // delayed show or the close button changes it.
            bigCardView = view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_big_card1_layout, "id", "ttdp_draw_item_video_ad_big_card1_layout"));
            iconView = (ImageView) ZeusTransformUtils.preCheckCast(bigCardView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_icon, "id", "ttdp_draw_item_video_ad_icon")), ImageView.class, "com.byted.dpsdkx");
            titleView = (TextView) ZeusTransformUtils.preCheckCast(bigCardView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_title, "id", "ttdp_draw_item_video_ad_title")), TextView.class, "com.byted.dpsdkx");
            this.descView = (TextView) ZeusTransformUtils.preCheckCast(bigCardView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_desc, "id", "ttdp_draw_item_video_ad_desc")), TextView.class, "com.byted.dpsdkx");
            this.liveRoomView = (TextView) ZeusTransformUtils.preCheckCast(bigCardView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_enter_live_room_tv, "id", "ttdp_enter_live_room_tv")), TextView.class, "com.byted.dpsdkx");
            bigActionView = bigCardView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_btn, "id", "ttdp_draw_item_video_ad_btn"));
            closeButton = bigCardView.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_close, "id", "ttdp_draw_item_video_ad_close"));

            // Loads the icon center-cropped and resized to 30 by 30 dp, converted to pixels.
            ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(iconView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).load(presenter.getIconUrl()).centerCrop().resize(ScreenUtils.dp2px(30.0F), ScreenUtils.dp2px(30.0F)).into(iconView);

            titleView.setText(presenter.getTitle());
            this.descView.setText(presenter.getDescription());
            this.liveRoomView.setText(presenter.getButtonText());

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the queue and the flag together keeps bigCardPending in step with
                    // what is actually posted.
                    mainHandler.removeCallbacksAndMessages(null);
                    bigCardPending = false;
                    bigCardView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Shows the big card with a fade-in 5 seconds later unless it is already visible.
     *
     * @param current Current progress
     * @param max     Max progress
     */
    @Override
    public void updateProgress(long current, long max) {
        // Nothing to show outside mode 1, and only one delayed show is queued at a time.
        if (bigCardView == null || bigCardView.getVisibility() == View.VISIBLE || bigCardPending) {
            return;
        }

        // The flag is set before posting, so ticks that arrive during the 5000 ms wait return
        // early. Example: ticks every 250 ms still queue only one show.
        bigCardPending = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cleared when the show runs. Once the card is visible, the visibility check keeps
                // later ticks from queuing another show.
                bigCardPending = false;
                bigCardView.startAnimation(createFadeInAnimation());
                bigCardView.setVisibility(View.VISIBLE);
            }
        }, 5000);
    }

    /**
     * Hides the small card and the big card.
     */
    @Override
    public void stop() {
        // Drops a queued big-card show so it cannot appear after the item stops.
        mainHandler.removeCallbacksAndMessages(null);
        bigCardPending = false;
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
        if (bigCardView != null) {
            bigCardView.setVisibility(View.GONE);
        }
    }

    private Animation createFadeInAnimation() {
        if (fadeInAnimation == null) {
            // Alpha rises from 0 to 1 over 500 ms with acceleration, so most of the change comes
            // near the end.
            fadeInAnimation = new AlphaAnimation(0f, 1f);
            fadeInAnimation.setDuration(500);
            fadeInAnimation.setInterpolator(new AccelerateInterpolator());
        }
        return fadeInAnimation;
    }

    @Override
    public List<View> getViews() {
        List<View> views = new ArrayList<>();
        // bigCardView is null unless start ran in mode 1, so the second entry can be null. Before
        // start runs, both entries are null.
        views.add(rootView);
        views.add(bigCardView);
        return views;
    }

    @Override
    public List<View> getSecondaryViews() {
        List<View> views = new ArrayList<>();
        // The small card's button is always included. In mode 1, the big card's icon, title,
        // description field and button follow it.
        views.add(actionButton);
        if (mode == 1) {
            views.add(iconView);
            views.add(titleView);
            views.add(descView);
            views.add(bigActionView);
        }
        return views;
    }
}
