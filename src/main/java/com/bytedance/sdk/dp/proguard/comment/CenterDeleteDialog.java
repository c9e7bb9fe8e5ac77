/*
 * Shows a centered confirmation dialog for deleting an item, identified by the id given to
 * showFor. The first show runs onCreate, which inflates the layout, makes the dialog
 * non-cancelable and wires the cancel and delete texts. show then sizes the window to full screen,
 * centered, with no dimming. Each button reports to the DeleteActionListener, if one is set, and
 * then dismisses.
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

public class CenterDeleteDialog extends Dialog {
    private TextView cancelText;
    private TextView deleteText;
    /**
     * Set by showFor and read by the delete handler. It stays null if show is called directly, and
     * delete then only dismisses.
     */
    private String targetId;
    private DeleteActionListener callback;

    /**
     * Reports onCancel only when a callback is set, then closes the dialog in every case.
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

    public static CenterDeleteDialog create(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        return new CenterDeleteDialog(context);
    }

    public CenterDeleteDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
    }

    public void setCallback(DeleteActionListener callback) {
        this.callback = (DeleteActionListener) ZeusTransformUtils.wrapperContextForParams(callback, DeleteActionListener.class, "com.byted.dpsdkx");
    }

    /**
     * The id is stored before show, so the delete click that follows sees this value.
     */
    public void showFor(String targetId) {
        this.targetId = targetId;
        show();
    }

    @Override
    public void show() {
        // Layout changes are applied after super.show and wrapped in a catch-all, so a failure
        // leaves the dialog shown with its earlier attributes.
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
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
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_delete_commemt_confirm_layout2, "layout", "ttdp_delete_commemt_confirm_layout2"));
        if (getWindow() != null) {
            try {
                getWindow().setBackgroundDrawableResource(ZeusTransformUtils.mapRes(R.color.ttdp_comment_dialog_background, "color", "ttdp_comment_dialog_background"));
            } catch (Throwable ignored) {
            }
        }
        // Neither outside touches nor back close this dialog, so the two buttons are the only way
        // out. Each button notifies the listener before dismissing.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        cancelText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.tv_cancel, "id", "tv_cancel")), TextView.class, "com.byted.dpsdkx");
        deleteText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.tv_delete, "id", "tv_delete")), TextView.class, "com.byted.dpsdkx");
        cancelText.setOnClickListener(cancelClickListener);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a callback and an id are required to report onDelete. Without them the
                // click just closes the dialog.
                if (callback != null && targetId != null) {
                    callback.onDelete(targetId);
                }
                dismiss();
            }
        });
    }
}
