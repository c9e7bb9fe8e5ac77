/*
 * Binds one drama episode into a three-column cell of a dialog list. When attached, the cell is
 * sized from the owning RecyclerView's width. On bind it loads the cover, writes the episode
 * number as the title, rounds the corners and shows or hides a lock overlay. The caller supplies a
 * LockChecker, which is wrapped once in the constructor and queried on every bind.
 */
package com.bytedance.sdk.dp.proguard.drama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.ScreenUtils;
import com.bytedance.sdk.dp.proguard.holder.ItemBinder;
import com.bytedance.sdk.dp.proguard.holder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;

public class DramaDialogItem extends ItemBinder<DramaEpisodes.Episode> {

    private RecyclerView recyclerView;
    private LockChecker lockChecker;

    public DramaDialogItem(RecyclerView recyclerView, DramaEpisodes.Episode info, LockChecker lockChecker) {
        super(info);
        this.recyclerView = recyclerView;
        // Wrapped for the "com.byted.dpsdkx" package; bind asks this checker whether to show the
        // lock overlay.
        this.lockChecker = (LockChecker) ZeusTransformUtils.wrapperContextForParams(lockChecker, LockChecker.class, "com.byted.dpsdkx");
    }

    @Override
    public int getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_drama_dialog_item_view, "layout", "ttdp_drama_dialog_item_view");
    }

    @Override
    public void onViewAttached(View holder) {
        super.onViewAttached(holder);
        ViewGroup.LayoutParams lp = holder.getLayoutParams();
        if (lp != null) {
            // Zero before the RecyclerView is laid out, in which case the params keep their
            // layout-defined size.
            int width = recyclerView.getWidth();
            if (width  > 0) {
                int ratio = 3;
                int spanWidth = ScreenUtils.dp2px(6.0F);
                // Three columns with two 6dp gaps; e.g. width 1080 at density 3 gives (1080 - 18 *
                // 2) / 3 = 348 px, with integer division truncating.
                lp.width = (width - spanWidth * (ratio - 1)) / ratio;
                // Height follows width at a fixed ratio, so 348 px wide gives about 563 px tall
                // after the int cast.
                lp.height = (int) (lp.width / 0.6179775F);
            }
            holder.setLayoutParams(lp);
        }
    }

    @Override
    public void bind(ItemViewHolder holder) {
        ImageView cover = (ImageView) holder.findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_cover, "id", "ttdp_drama_cover"));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Decoded as RGB_565 with a placeholder while loading; fit plus centerCrop scales the
        // image to the cover view's measured size.
        ImageLoader.with((Context) ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"))
                .load(((DramaEpisodes.Episode) getData()).coverUrl)
                .config(Bitmap.Config.RGB_565)
                .placeholder(ZeusTransformUtils.mapRes(R.drawable.ttdp_drama_default_cover, "drawable", "ttdp_drama_default_cover"))
                .fit()
                .centerCrop()
                .into(cover);

        TextView title = (TextView) holder.findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_title, "id", "ttdp_drama_title"));
        // The episode's index fills the "episode N" title, e.g. index 3 gives "第3集".
        title.setText(String.format("第%s集", ((DramaEpisodes.Episode) data).index));

        View layout = holder.findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_item_layout, "id", "ttdp_drama_item_layout"));
        // The outline reads the view's size each time it is queried, so the 5dp rounded corners
        // follow later size changes.
        layout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), ScreenUtils.dp2px(5.0F));
            }
        });
        layout.setClipToOutline(true);

        View lockView = holder.findView(ZeusTransformUtils.mapRes(R.id.ttdp_drama_lock_view, "id", "ttdp_drama_lock_view"));
        // Both branches set visibility because holders are reused, and a lock shown for one
        // episode must not carry over to the next.
        if (lockChecker.isLocked(((DramaEpisodes.Episode) data))) {
            lockView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.GONE);
        }

    }

    /**
     * Lets the owner decide per episode whether the lock overlay appears.
     */
    public interface LockChecker {

        boolean isLocked(DramaEpisodes.Episode item);

    }

}
