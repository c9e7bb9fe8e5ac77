/*
 * Shows a bottom-anchored dialog for unfollowing an author, with the author's name in its title
 * view. create wraps the context and listener, then stores the author and listener. The author
 * must be set before the dialog is first shown, because onCreate reads its name while binding
 * views. The two cancel views only dismiss, while the unfollow view calls the listener and then
 * dismisses. After showing, the window is stretched full width at the bottom with wrap-content
 * height and no decor padding.
 */
package com.bytedance.sdk.dp.proguard.author;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.Author;

public class FollowAuthorDialog extends Dialog {
    private View cancelButton1;
    private View cancelButton2;
    private TextView unfollowButton;
    private TextView nameView;
    private View.OnClickListener followClickListener;
    private Author author;

    public static FollowAuthorDialog create(Context context, Author author, View.OnClickListener followClickListener) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        followClickListener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(followClickListener, View.OnClickListener.class, "com.byted.dpsdkx");
        return new FollowAuthorDialog(context)
                .setAuthor(author)
                .setFollowClickListener(followClickListener);
    }

    public FollowAuthorDialog(Context context) {
        // The share-dialog style from the plugin resources is passed as the dialog theme.
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.mapRes(R.style.ttdp_draw_share_dialog_style, "style", "ttdp_draw_share_dialog_style"));
    }

    public FollowAuthorDialog setAuthor(Author author) {
        this.author = author;
        return this;
    }

    public FollowAuthorDialog setFollowClickListener(View.OnClickListener followClickListener) {
        this.followClickListener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(followClickListener, View.OnClickListener.class, "com.byted.dpsdkx");
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_dlg_author_follow_layout, "layout", "ttdp_dlg_author_follow_layout"));
        if (getWindow() != null) {
            // Setting the animation is best effort: any Throwable is swallowed, and the dialog
            // then shows without it.
            try {
                getWindow().setWindowAnimations(ZeusTransformUtils.mapRes(R.style.ttdp_animation_share_style, "style", "ttdp_animation_share_style"));
            } catch (Throwable e) {
            }
        }
        // Tapping outside or pressing back closes the dialog, just like the cancel views.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Must follow setContentView, because initViews looks up its views in that layout.
        initViews();
    }

    private void initViews() {
        cancelButton1 = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author_follow_cancel1, "id", "ttdp_author_follow_cancel1"));
        cancelButton2 = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author_follow_cancel2, "id", "ttdp_author_follow_cancel2"));
        cancelButton1.setOnClickListener(dismissListener);
        cancelButton2.setOnClickListener(dismissListener);
        unfollowButton = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author_follow_no, "id", "ttdp_author_follow_no")), TextView.class, "com.byted.dpsdkx");
        nameView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_author_follow_name, "id", "ttdp_author_follow_name")), TextView.class, "com.byted.dpsdkx");
        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and runs before dismiss; with none, the unfollow view
                // only closes the dialog.
                if (followClickListener != null) {
                    followClickListener.onClick(v);
                }
                dismiss();
            }
        });
        // author must be non-null here; a dialog built with the bare constructor and shown without
        // setAuthor throws a NullPointerException.
        nameView.setText(author.getName());
    }

    /**
     * A field initializer runs at construction, so this listener already exists when initViews
     * attaches it.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
        // The layout attributes are set after super.show(), once the window is showing; any
        // Throwable is swallowed and the default placement is kept.
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(params);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
