/*
 * RecyclerView holder that remembers the ItemBinder it last bound and offers chained setters for
 * text, images, visibility, tags and clicks on child views. bind stores the binder and picks the
 * payload or full bind path, and unbind forwards to the stored binder. Every setter resolves its
 * view through findView.
 */
package com.bytedance.sdk.dp.proguard.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequestBuilder;

import java.util.List;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Child views keyed by resource id, filled lazily by findView; a lookup that finds nothing
     * stores null, so that id is searched again next time.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private ItemBinder item;

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(ItemBinder item, int position, List<Object> data) {
        List list = (List) ZeusTransformUtils.wrapperContextForParams(data, List.class, "com.byted.dpsdkx");
        // A null binder leaves the previous one stored, so a later unbind still notifies it.
        if (item == null) {
            return;
        }
        this.item = item;

        // Example: payloads ["like"] go to bind(holder, list), which first clears the unbound
        // flag; null or [] take the full bind(holder) path, which leaves that flag as it was.
        if (list != null && !list.isEmpty()) {
            item.bind(this, list);
        } else {
            item.bind(this);
        }
    }

    public void unbind() {
        // Before any bind has stored a binder there is nothing to notify.
        if (item == null) {
            return;
        }

        item.onUnbind(this);
    }

    // Looks the view up once and caches it by id.
    public <T extends View> T findView(int id) {
        View view = (View) ZeusTransformUtils.preCheckCast(views.get(id), View.class, "com.byted.dpsdkx");

        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }

        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result, not here.
        return (T) view;
    }

    public ItemViewHolder setText(int id, String text) {
        // Assumes the id names a TextView inside this item view.
        TextView textView = (TextView) ZeusTransformUtils.preCheckCast(findView(id), TextView.class, "com.byted.dpsdkx");

        textView.setText(text);

        return this;
    }

    /**
     * The size is in scaled pixels (sp), the unit TextView.setTextSize(float) uses.
     */
    public ItemViewHolder setTextSize(int id, float size) {
        TextView textView = (TextView) ZeusTransformUtils.preCheckCast(findView(id), TextView.class, "com.byted.dpsdkx");

        textView.setTextSize(size);

        return this;
    }

    public ItemViewHolder setTextColor(int id, int color) {
        TextView textView = (TextView) ZeusTransformUtils.preCheckCast(findView(id), TextView.class, "com.byted.dpsdkx");

        textView.setTextColor(color);

        return this;
    }

    public ItemViewHolder loadImage(int id, String url, int width, int height) {
        ImageView imageView = (ImageView) ZeusTransformUtils.preCheckCast(findView(id), ImageView.class, "com.byted.dpsdkx");

        // Builds a centre-cropped request with a placeholder drawable; RGB_565 stores two bytes
        // per pixel instead of four, at the cost of alpha.
        ImageRequestBuilder request = ImageLoader.with((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(itemView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))
                .load(url)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .placeholder(ZeusTransformUtils.mapRes(R.drawable.ttdp_grid_item_bg, "drawable", "ttdp_grid_item_bg"))
                .centerCrop();

        // Both sizes must be positive to resize; for example, 300x0 falls back to fit().
        if (width > 0 && height > 0) {
            request.resize(width, height);
        } else {
            request.fit();
        }

        request.into(imageView);

        return this;
    }

    public ItemViewHolder setVisible(int id, boolean visible) {
        View view = findView(id);
        // Hidden views use GONE, so they also give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);

        return this;
    }

    public ItemViewHolder setTag(int id, Object tag) {
        findView(id).setTag(tag);

        return this;
    }

    /**
     * Gives null if no tag was set on that view.
     */
    public Object getTag(int id) {
        return findView(id).getTag();
    }

    public ItemViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        View.OnClickListener onClickListener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.byted.dpsdkx");
        findView(id).setOnClickListener(onClickListener);

        return this;
    }
}
