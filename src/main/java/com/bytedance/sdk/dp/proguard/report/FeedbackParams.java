/*
 * A mutable parameter object for a feedback flow, with fluent setters that return this so calls
 * can be chained after create. It carries a score, label, feed item, position, reason and a
 * Callback for click, cancel and result events. copyOf builds a new instance with the same field
 * values.
 */
package com.bytedance.sdk.dp.proguard.report;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.base.BaseFragment;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.Map;

public class FeedbackParams {

    public static FeedbackParams create() {
        return new FeedbackParams();
    }

    /**
     * params must be non-null. The listener is copied through setListener, so it goes through the
     * wrapping helper once more, while the other fields are assigned directly.
     */
    public static FeedbackParams copyOf(FeedbackParams params) {
        return create().setScore(params.score)
                .setListener(params.listener)
                .setLabel(params.label)
                .setItem(params.item)
                .setPosition(params.position)
                .setReason(params.reason);
    }

    /**
     * Defaults when nothing is set: score 0, label an empty string, and item, reason and listener
     * null, position 0.
     */
    public Callback listener;
    public float score;
    public String label = "";
    public FeedItem item = null;
    public int position = 0;
    public String reason = null;

    public FeedbackParams setScore(float score) {
        this.score = score;
        return this;
    }

    public FeedbackParams setListener(Callback listener) {
        // The callback is stored after the wrapping helper has processed it, not as passed.
        this.listener = (Callback) ZeusTransformUtils.wrapperContextForParams(listener, com.bytedance.sdk.dp.proguard.report.FeedbackParams.Callback.class, "com.byted.dpsdkx");
        return this;
    }

    public FeedbackParams setLabel(String label) {
        this.label = label;
        return this;
    }

    public FeedbackParams setItem(FeedItem item) {
        this.item = item;
        return this;
    }

    public FeedbackParams setPosition(int position) {
        this.position = position;
        return this;
    }

    public FeedbackParams setReason(String reason) {
        this.reason = reason;
        return this;
    }

    public interface Callback {

        void onClick(BaseFragment fragment);

        void onCancel(BaseFragment fragment);

        void onResult(boolean isLike, Map<String, Object> extras);
    }
}
