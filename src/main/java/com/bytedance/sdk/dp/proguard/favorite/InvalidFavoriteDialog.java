/*
 * Shows a confirmation dialog with a background, a cancel button and a confirm button, using a
 * fixed style and layout. show() creates the dialog, stores the click listener and displays it,
 * and onCreate then inflates the content and wires the buttons. Only the confirm button reaches
 * the listener, and every way of closing ends in dismiss, which drops the listener.
 */
package com.bytedance.sdk.dp.proguard.favorite;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.byted.dpsdkx.R;

public class InvalidFavoriteDialog extends Dialog {

    private View bgView;
    private TextView cancelView;
    private TextView confirmView;
    private DialogClickListener listener;

    /**
     * The listener is stored before show(), so it is in place for any click once the dialog
     * appears; the returned dialog is already showing.
     */
    public static InvalidFavoriteDialog show(Context context, DialogClickListener clickListener) {
        InvalidFavoriteDialog dialog = new InvalidFavoriteDialog((Context) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
        dialog.listener = (DialogClickListener) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(clickListener, DialogClickListener.class, "com.byted.dpsdkx");
        dialog.show();
        return dialog;
    }

    public InvalidFavoriteDialog(Context context) {
        super((Context) com.bytedance.pangle.transform.ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"), com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.style.ttdp_fav_invalid_dialog_style, "style", "ttdp_fav_invalid_dialog_style"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.layout.ttdp_fav_invalid_layout, "layout", "ttdp_fav_invalid_layout"));
        // Touches outside the window and the back key both cancel the dialog, which dismisses it
        // without calling the listener.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        bindViews();
    }

    private void bindViews() {
        // Shared by the background and the cancel button: these only close the dialog and never
        // reach the listener.
        View.OnClickListener inListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        bgView = findViewById(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.id.ttdp_fav_invalid_layout_bg, "id", "ttdp_fav_invalid_layout_bg"));
        cancelView = (TextView) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(findViewById(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.id.ttdp_fav_invalid_layout_cancel, "id", "ttdp_fav_invalid_layout_cancel")), TextView.class, "com.byted.dpsdkx");
        confirmView = (TextView) com.bytedance.pangle.transform.ZeusTransformUtils.preCheckCast(findViewById(com.bytedance.pangle.transform.ZeusTransformUtils.mapRes(R.id.ttdp_fav_invalid_layout_yes, "id", "ttdp_fav_invalid_layout_yes")), TextView.class, "com.byted.dpsdkx");
        bgView.setOnClickListener(inListener);
        cancelView.setOnClickListener(inListener);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss because dismiss clears it; in the reverse order
                // the null check would skip it every time.
                if (listener != null) {
                    listener.onButtonClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the listener on every close means a dialog shown again later calls no listener
        // unless one is set anew.
        listener = null;
    }

    public interface DialogClickListener {
        void onButtonClick(View v);
    }
}
