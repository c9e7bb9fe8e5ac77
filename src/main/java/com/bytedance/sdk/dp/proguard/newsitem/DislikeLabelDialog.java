/*
 * Shows a dialog anchored to the bottom of the screen that lists a feed item's dislike labels in a
 * wrapping flex list and reports the label the user picks. create wires the feed and callback
 * together. onCreate inflates the layout and calls bindLabels, which reads the feed only at that
 * moment, so the feed must be set before the dialog is first shown. Tapping a label forwards it to
 * the callback and then dismisses the dialog. Tapping the outside area or the close button only
 * dismisses it.
 */
package com.bytedance.sdk.dp.proguard.newsitem;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.core.business.flexlayout.FlexboxItemDecoration;
import com.bytedance.sdk.dp.core.business.flexlayout.FlexboxLayoutManager;
import com.bytedance.sdk.dp.proguard.model.DislikeLabel;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.List;

public class DislikeLabelDialog extends Dialog {

    /**
     * The feed is read once, in bindLabels during onCreate, so setting it after the dialog has
     * been created does not change the labels shown.
     */
    private FeedItem feed;
    /**
     * This may be null; a label tap still dismisses the dialog without reporting anything.
     */
    private DislikeCallback listener;

    /**
     * The factory sets both the feed and the listener on a new dialog, and creation waits until
     * the dialog is shown.
     */
    public static DislikeLabelDialog create(Context context, FeedItem feed, DislikeCallback listener) {
        return new DislikeLabelDialog(
                (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                        "com.byted.dpsdkx")).setFeed(feed)
                .setListener((DislikeCallback) ZeusTransformUtils.wrapperContextForParams(listener,
                        DislikeCallback.class, "com.byted.dpsdkx"));
    }

    /**
     * The dialog style is looked up through mapRes, like every resource id in this file.
     */
    public DislikeLabelDialog(Context context) {
        super((Context) ZeusTransformUtils
                        .wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"),
                ZeusTransformUtils.mapRes(R.style.ttdp_news_dislike_dialog, "style",
                        "ttdp_news_dislike_dialog"));
    }

    public DislikeLabelDialog setFeed(FeedItem feed) {
        this.feed = feed;
        return this;
    }

    public DislikeLabelDialog setListener(DislikeCallback listener) {
        this.listener = (DislikeCallback) ZeusTransformUtils
                .wrapperContextForParams(listener, DislikeCallback.class, "com.byted.dpsdkx");
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils
                .mapRes(R.layout.ttdp_layout_dislike_label_dialog, "layout", "ttdp_layout_dislike_label_dialog"));
        // Both touching outside the window and the back key cancel the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        bindLabels();
    }

    @Override
    public void show() {
        // The window attributes are changed only after super.show() has run. Bottom gravity, full
        // width and wrap-content height, together with zero decor padding, make the sheet span
        // edge to edge. If anything here throws, the error is swallowed and the dialog stays up
        // with its default layout.
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The RecyclerView gets a layout manager, adapter and spacing only when the feed has a
     * non-empty label list; otherwise it is left unconfigured. The outside and close click
     * handlers are bound in every case.
     */
    private void bindLabels() {
        RecyclerView recyclerView = (RecyclerView) ZeusTransformUtils
                .preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_dislike_label_recyclerview,
                        "id", "ttdp_dislike_label_recyclerview")), RecyclerView.class, "com.byted.dpsdkx");
        if (feed != null) {
            final List<DislikeLabel> labels = feed.getDislikeLabels();
            if (labels != null && !labels.isEmpty()) {
                FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(
                        (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"),
                                Context.class, "com.byted.dpsdkx"));
                layoutManager.setFlexWrap(1);
                layoutManager.setFlexDirection(0);
                layoutManager.setJustifyContent(0);
                recyclerView.setLayoutManager(layoutManager);
                LabelAdapter adapter = new LabelAdapter(labels);
                // The adapter's callback reports the label to the dialog's listener first and then
                // dismisses, so the caller sees the choice before the dialog closes.
                adapter.setListener(new DislikeCallback() {
                    @Override
                    public void onLabelClick(DislikeLabel label) {
                        if (listener != null) {
                            listener.onLabelClick(label);
                        }
                        dismiss();
                    }
                });
                recyclerView.setAdapter(adapter);

                FlexboxItemDecoration itemDecoration = new FlexboxItemDecoration(
                        (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"),
                                Context.class, "com.byted.dpsdkx"));
                // Alpha 0 makes the drawable fully transparent, so whatever the decoration draws
                // is invisible and only the drawable's size, an intrinsic width of 20, can affect
                // the layout.
                ShapeDrawable drawable = new ShapeDrawable(new RectShape());
                drawable.setIntrinsicWidth(20);
                drawable.setAlpha(0);
                itemDecoration.setDrawable(drawable);
                recyclerView.addItemDecoration(itemDecoration);
            }
        }

        // The views with ids ttdp_outside and ttdp_news_dislike_close must exist in the layout,
        // since findViewById is called on them without a null check.
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_outside, "id", "ttdp_outside"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_news_dislike_close, "id", "ttdp_news_dislike_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
    }

    /**
     * Package-private, so only callers in this package can receive label picks.
     */
    interface DislikeCallback {
        void onLabelClick(DislikeLabel label);
    }

    /**
     * Binds each DislikeLabel to one clickable text cell.
     */
    private static class LabelAdapter extends RecyclerView.Adapter<LabelViewHolder> {

        /**
         * A null list gives a count of 0, so the adapter binds nothing.
         */
        private final List<DislikeLabel> labels;
        private DislikeCallback listener;

        LabelAdapter(List<DislikeLabel> labels) {
            this.labels = (List<DislikeLabel>) ZeusTransformUtils
                    .wrapperContextForParams(labels, List.class, "com.byted.dpsdkx");
        }

        /**
         * The item layout is inflated with attachToRoot false because the RecyclerView adds the
         * view to the parent itself.
         */
        @Override
        public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(
                    (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(parent.getContext(), "com.byted.dpsdkx"),
                            Context.class, "com.byted.dpsdkx"));
            return new LabelViewHolder(ZeusTransformUtils
                    .inflate(inflater, ZeusTransformUtils.mapRes(R.layout.ttdp_dislike_label, "layout", "ttdp_dislike_label"),
                            parent, false, "com.byted.dpsdkx"));
        }

        @Override
        public void onBindViewHolder(LabelViewHolder holder, int position) {
            final DislikeLabel label = (DislikeLabel) ZeusTransformUtils
                    .preCheckCast(labels.get(position), DislikeLabel.class, "com.byted.dpsdkx");
            // This expects the item layout's root to be a FrameLayout whose first child is a
            // TextView; any other structure fails the cast.
            final TextView textView = (TextView) ZeusTransformUtils.preCheckCast(((FrameLayout) ZeusTransformUtils
                            .preCheckCast(holder.itemView, FrameLayout.class, "com.byted.dpsdkx"))
                    .getChildAt(0), TextView.class, "com.byted.dpsdkx");
            // When the entry is null, the recycled text view keeps whatever text it had before.
            if (label != null) {
                textView.setText(label.getName());
            }
            // The listener field is read at click time, so a listener set after binding still
            // receives clicks.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLabelClick(label);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            if (labels == null) {
                return 0;
            }
            return labels.size();
        }

        public void setListener(DislikeCallback listener) {
            this.listener = (DislikeCallback) ZeusTransformUtils
                    .wrapperContextForParams(listener, DislikeCallback.class, "com.byted.dpsdkx");
        }
    }

    /**
     * Carries no extra state and exists only to satisfy the RecyclerView.Adapter generic type.
     */
    private static class LabelViewHolder extends RecyclerView.ViewHolder {

        public LabelViewHolder(View itemView) {
            super(itemView);
        }
    }
}
