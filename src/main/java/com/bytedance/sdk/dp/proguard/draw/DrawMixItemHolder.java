package com.bytedance.sdk.dp.proguard.draw;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.core.business.view.DPRoundImageView;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.NumberFormatter;

/**
 * Binds one episode row of the drama mix dialog: title with episode number, duration, like count,
 * cover image and a themed background. Items that are not dramas are skipped entirely.
 */
public class DrawMixItemHolder extends ItemBinder<FeedItem> {
    private boolean lightTheme;

    public DrawMixItemHolder(FeedItem data) {
        super(data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ttdp_draw_mix_dialog_item_view;
    }

    /**
     * bind() reads this flag, so it must be set before binding to take effect.
     */
    public void setLightTheme(boolean light) {
        this.lightTheme = light;
    }

    @Override
    public void bind(ItemViewHolder holder) {
        // A non-drama item returns early, so its row keeps whatever a previous bind left.
        if (!data.isDrama()) {
            return;
        }

        String titleStr = "第" + data.getDrama().index + "集 | " + data.getTitle();
        SpannableString title = new SpannableString(titleStr);
        // Alpha is (int)(255 * 0.5) = 127, half-transparent white, applied only to the "|"
        // separator. With index 3 and title "Hi" the text is "第3集 | Hi", and the span covers
        // position 4 up to 5. indexOf finds the first "|", which sits in the prefix before the
        // title.
        title.setSpan(new ForegroundColorSpan(Color.argb((int) (0xff * 0.5f), 0xff, 0xff, 0xff)),
                titleStr.indexOf("|"), titleStr.indexOf("|") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView) holder.findView(R.id.ttdp_video_title)).setText(title);
        String videoDuration = NumberFormatter.formatDuration(data.getVideoDuration());
        holder.setText(R.id.ttdp_video_duration, videoDuration);
        // The like count is set only when the item has an author; otherwise the view keeps its
        // previous text.
        if (data.getAuthor() != null) {
            holder.setText(R.id.ttdp_video_like_count,
                    NumberFormatter.format(data.getLikeCount(), 2));
        }

        // The cover prefers the cover image URL and falls back to the first image in the list. It
        // stays null when neither exists.
        String cover = data.getCoverImage() != null ? data.getCoverImage().getUrl() : null;
        if (cover == null && data.getImageList() != null && !data.getImageList().isEmpty()) {
            cover = data.getImageList().get(0).getUrl();
        }

        DPRoundImageView imageView = (DPRoundImageView) holder.findView(R.id.ttdp_video_cover);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(2);
        // RGB_565 drops alpha and uses two bytes per pixel. The "draw_video" tag groups these
        // requests in the loader.
        ImageLoader.with(InnerManager.getContext())
                .load(cover)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .fit()
                .centerCrop()
                .into(imageView);

        // The light theme uses white at alpha 0x0f over the row. Otherwise the row gets an opaque
        // dark grey.
        if (lightTheme) {
            holder.findView(R.id.ttdp_draw_mix_item_layout)
                    .setBackgroundColor(0x0fffffff);
        } else {
            holder.findView(R.id.ttdp_draw_mix_item_layout)
                    .setBackgroundColor(0xff1a1b20);
        }
    }
}
