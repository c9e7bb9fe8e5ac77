/*
 * Holds one list row's root View for RecyclerView and offers chained setters that find a child by
 * id, cast it, and change its text, color, image, background, visibility, tag or listeners. Child
 * lookups go through getView, which caches findViewById results per id, so repeated binds of a
 * recycled row skip the tree search. Two factories build a holder either from a ready View or by
 * inflating a layout for the parent. Two empty hooks, onBind and onItemLongClick, are called by
 * the adapter after a click and at the end of its long-click chain.
 */
package com.bytedance.sdk.dp.proguard.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.image.ImageLoader;
import com.bytedance.sdk.dp.proguard.image.ImageRequestBuilder;

/**
 * 列表中单个Item的持有者，持有根view并缓存其中的子view
 *
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private Context context;
    /**
     * Child views by id, filled lazily by getView; kept for the holder's whole life, since
     * RecyclerView reuses the holder for other rows of the same type.
     */
    private SparseArray<View> viewCache;
    private View rootView;

    public ItemViewHolder(Context less_context, View itemView) {
        super(itemView);
        Context wrapped = (Context) ZeusTransformUtils.wrapperContextForParams(less_context, Context.class, "com.byted.dpsdkx");
        this.context = ZeusTransformUtils.wrapperContext(wrapped, "com.byted.dpsdkx");
        this.rootView = itemView;
        viewCache = new SparseArray<>();
    }

    public static ItemViewHolder create(Context less_context, View itemView) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(less_context, Context.class, "com.byted.dpsdkx");
        return new ItemViewHolder(context, itemView);
    }

    public static ItemViewHolder create(Context less_context, ViewGroup parent, int layoutId) {
        Context context = (Context) ZeusTransformUtils.wrapperContextForParams(less_context, Context.class, "com.byted.dpsdkx");
        // attachToRoot is false because the parent only supplies layout params and RecyclerView
        // adds the view itself.
        View itemView = ZeusTransformUtils.inflate(LayoutInflater.from(context), layoutId, parent, false, "com.byted.dpsdkx");
        return new ItemViewHolder(context, itemView);
    }

    public <T extends View> T getView(int viewId) {
        View view = (View) ZeusTransformUtils.preCheckCast(viewCache.get(viewId), View.class, "com.byted.dpsdkx");
        // A missing id stores null, so later calls search the tree again; the unchecked cast to T
        // means a view of the wrong type fails at the caller.
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Each setter returns this, so several calls can be chained on one holder.
     */
    public ItemViewHolder setText2(int viewId, CharSequence text) {
        CharSequence charSequence = (CharSequence) ZeusTransformUtils.wrapperContextForParams(text, CharSequence.class, "com.byted.dpsdkx");
        TextView view = (TextView) ZeusTransformUtils.preCheckCast(getView(viewId), TextView.class, "com.byted.dpsdkx");
        view.setText(charSequence);
        return this;
    }

    public ItemViewHolder setTextRes(int viewId, int textResId) {
        TextView view = (TextView) ZeusTransformUtils.preCheckCast(getView(viewId), TextView.class, "com.byted.dpsdkx");
        view.setText(textResId);
        return this;
    }

    public ItemViewHolder setTextSize2(int viewId, float textSize) {
        TextView view = (TextView) ZeusTransformUtils.preCheckCast(getView(viewId), TextView.class, "com.byted.dpsdkx");
        view.setTextSize(textSize);
        return this;
    }

    public ItemViewHolder setTextColor2(int viewId, int color) {
        TextView view = (TextView) ZeusTransformUtils.preCheckCast(getView(viewId), TextView.class, "com.byted.dpsdkx");
        view.setTextColor(color);
        return this;
    }

    public ItemViewHolder loadImage(int viewId, String imageUrl, int maxWidth, int maxHeight) {
        ImageView view = (ImageView) ZeusTransformUtils.preCheckCast(getView(viewId), ImageView.class, "com.byted.dpsdkx");
        // Requests are tagged, decoded as RGB_565 (2 bytes per pixel instead of 4), show a
        // placeholder while loading and are center-cropped to the target.
        ImageRequestBuilder request = ImageLoader.with(context).load(imageUrl)
                .tag("draw_video")
                .config(Bitmap.Config.RGB_565)
                .placeholder((ZeusTransformUtils.mapRes(R.drawable.ttdp_grid_item_bg, "drawable", "ttdp_grid_item_bg")))
                .centerCrop();
        // Both bounds must be positive to resize to a fixed size, for example 300 by 200; a zero
        // or negative bound falls back to fit().
        if (maxWidth > 0 && maxHeight > 0) {
            request.resize(maxWidth, maxHeight);
        } else {
            request.fit();
        }
        request.into(view);
        return this;
    }

    public ItemViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ItemViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden views use GONE, so they also give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ItemViewHolder setTag2(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public ItemViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
        // The listener goes on the child view found by id, separate from the click handler the
        // adapter puts on the root view.
        View.OnClickListener onClickListener= (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener, View.OnClickListener.class, "com.byted.dpsdkx");
        View view = getView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    public ItemViewHolder setOnLongClickListener2(int viewId, View.OnLongClickListener listener) {
        View.OnLongClickListener onLongClickListener= (View.OnLongClickListener) ZeusTransformUtils.wrapperContextForParams(listener, View.OnLongClickListener.class, "com.byted.dpsdkx");
        View view = getView(viewId);
        view.setOnLongClickListener(onLongClickListener);
        return this;
    }

    /**
     * 当item被点击时调用，可以在此处理一些自定义逻辑
     *
     * @param position 点击的位置
     * @param object   点击的数据
     */
    public void onBind(int position, Object object) {

    }

    /**
     * 当长按事件触发时调用
     *
     * @param position 长按的位置
     * @param object   长按的数据
     * @return 是否消费了长按事件
     */
    public boolean onItemLongClick(int position, Object object) {
        // Last link of the adapter's long-click chain; returning true here consumes the press.
        return false;
    }
}
