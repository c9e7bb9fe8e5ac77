/*
 * Shows a bottom-anchored sheet that asks the user to confirm deleting a comment. The caller sets
 * a DeleteActionListener and then calls showFor with the comment id. The first show runs onCreate,
 * which inflates the layout and wires the cancel area, the cancel text and the delete text. show
 * then stretches the window to full screen at the bottom with no dimming. Each button path tells
 * the listener, if one is set, and then dismisses.
 */
package com.bytedance.sdk.dp.proguard.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;

public class BottomDeleteDialog extends Dialog {
    private View cancelView;
    private TextView cancelText;
    private TextView deleteText;
    /**
     * Id passed to onDelete. showFor sets it, and it stays set across later shows until showFor
     * replaces it.
     */
    private String commentId;
    private DeleteActionListener callback;

    /**
     * Shared by the backdrop view and the cancel text, so both report onCancel before closing.
     * With no callback set, a click only closes the dialog.
     */
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callback != null) {
                callback.onCancel();
            }
            dismiss();
        }
    };

    public static BottomDeleteDialog create(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        return new BottomDeleteDialog(context);
    }

    public BottomDeleteDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
    }

    public void setCallback(DeleteActionListener callback) {
        this.callback = (DeleteActionListener) ZeusTransformUtils.wrapperContextForParams(callback, DeleteActionListener.class, "com.byted.dpsdkx");
    }

    /**
     * The id is stored before show so the delete handler can read it. Calling plain show keeps the
     * previous id, which is null on first use; in that case delete only dismisses.
     */
    public void showFor(String commentId) {
        this.commentId = commentId;
        show();
    }

    @Override
    public void show() {
        // Attributes are changed after super.show, once the window is set up. Any failure is
        // swallowed, so the dialog stays shown.
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                // A dimAmount of 0 turns off background dimming, and zero decor padding lets the
                // full-screen content reach the window edges.
                params.dimAmount = 0f;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_delete_commemt_confirm_layout, "layout", "ttdp_delete_commemt_confirm_layout"));
        if (getWindow() != null) {
            try {
                getWindow().setBackgroundDrawableResource(ZeusTransformUtils.mapRes(R.color.ttdp_comment_dialog_background, "color", "ttdp_comment_dialog_background"));
            } catch (Throwable ignored) {
            }
        }
        // Outside touches and back go through Dialog's own cancel path, not cancelClickListener,
        // so onCancel is not reported in those cases.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
    }

    private void initViews() {
        // All three click targets must exist in the layout, since setOnClickListener is called on
        // them without null checks.
        cancelView = findViewById(ZeusTransformUtils.mapRes(R.id.view_cancel, "id", "view_cancel"));
        cancelText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.tv_cancel, "id", "tv_cancel")), TextView.class, "com.byted.dpsdkx");
        deleteText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.tv_delete, "id", "tv_delete")), TextView.class, "com.byted.dpsdkx");
        cancelView.setOnClickListener(cancelClickListener);
        cancelText.setOnClickListener(cancelClickListener);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is reported only when both a listener and an id exist. The dialog closes
                // either way.
                if (callback != null && commentId != null) {
                    callback.onDelete(commentId);
                }
                dismiss();
            }
        });
    }
}
