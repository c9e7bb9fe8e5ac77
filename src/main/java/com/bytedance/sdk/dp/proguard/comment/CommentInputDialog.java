/*
 * Provides a bottom sheet for typing a comment. create stores the listener and the hint. The first
 * show runs onCreate, which inflates the layout, applies the hint and font size, sizes the window
 * full width at the bottom, and binds the submit and text listeners. Each show clears the field
 * and raises the keyboard 50 ms later, and dismiss hides the keyboard before closing. Typing is
 * capped at 500 characters, and submit passes the trimmed text on only when it is non-empty.
 */
package com.bytedance.sdk.dp.proguard.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.lang.ref.WeakReference;

public class CommentInputDialog extends Dialog {
    private EditText inputEdit;
    private ImageView submitButton;
    private View containerView;
    /**
     * Main-looper handler used by show to delay the field reset and the keyboard request.
     */
    private Handler uiHandler = new DialogWeakHandler(this, Looper.getMainLooper());

    private static class DialogWeakHandler extends Handler {
        WeakReference<Dialog> dialogRef;

        DialogWeakHandler(Dialog dialog, Looper looper) {
            super(looper);
            dialogRef = new WeakReference<>(dialog);
        }
    }

    public interface CommentSubmitListener {
        void onSubmit(String content);
    }

    private CommentSubmitListener submitListener;
    private FrameLayout submitContainer;
    private String hintText;

    /**
     * Read only in initViews, which runs once on the first show. Set the hint before that, because
     * later calls do not change the field's hint.
     */
    public void setHintText(String hint) {
        this.hintText = hint;
    }

    public void setSubmitListener(CommentSubmitListener listener) {
        this.submitListener = (CommentSubmitListener) ZeusTransformUtils.wrapperContextForParams(listener, CommentSubmitListener.class, "com.byted.dpsdkx");
    }

    public static CommentInputDialog create(Context context, CommentSubmitListener listener, String hint) {
        Context c = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx");
        listener = (CommentSubmitListener) ZeusTransformUtils.wrapperContextForParams(listener, CommentSubmitListener.class, "com.byted.dpsdkx");
        CommentInputDialog dialog = new CommentInputDialog(c);
        dialog.setSubmitListener(listener);
        dialog.setHintText(hint);
        return dialog;
    }

    public CommentInputDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"), ZeusTransformUtils.mapRes(R.style.ttdp_dialog_no_title, "style", "ttdp_dialog_no_title"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindListeners uses the views that initViews looks up, so initViews must run first.
        initViews();
        setupWindow();
        bindListeners();
    }

    private void setupWindow() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0f;
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "  hi  " submits "hi". Input of only spaces trims to empty and shows a
                // toast, and the dialog stays open.
                String content = inputEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content) && content.length() <= 500) {
                    // There is no null check here, so a listener must be set before the user can
                    // submit.
                    submitListener.onSubmit(content);
                    dismiss();
                } else {
                    ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(CommentInputDialog.this.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "表达你的态度再评论吧");
                }
            }
        });

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                s = (CharSequence) ZeusTransformUtils.wrapperContextForParams(s, CharSequence.class, "com.byted.dpsdkx");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s = (CharSequence) ZeusTransformUtils.wrapperContextForParams(s, CharSequence.class, "com.byted.dpsdkx");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: pasting text that reaches 520 characters keeps the first 500 and calls
                // setText. That fires this method again with 500 characters, and the nested call
                // does not truncate.
                s = (Editable) ZeusTransformUtils.wrapperContextForParams(s, Editable.class, "com.byted.dpsdkx");
                String text = s.toString();
                if (text.length() > 500) {
                    text = text.substring(0, 500);
                    inputEdit.setText(text);
                    ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(CommentInputDialog.this.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "最多可输入500字");
                }
                // Tests the untrimmed text, so whitespace alone still makes the submit container
                // visible.
                if (!TextUtils.isEmpty(text)) {
                    submitContainer.setVisibility(View.VISIBLE);
                } else {
                    submitContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews() {
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_comment_input_view, "layout", "ttdp_comment_input_view"));
        inputEdit = (EditText) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.et_input, "id", "et_input")), EditText.class, "com.byted.dpsdkx");
        submitButton = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.iv_submit, "id", "iv_submit")), ImageView.class, "com.byted.dpsdkx");
        submitContainer = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.fl_submit_container, "id", "fl_submit_container")), FrameLayout.class, "com.byted.dpsdkx");
        // Hidden at start; afterTextChanged shows it once the field has text.
        submitContainer.setVisibility(View.GONE);
        inputEdit.setHint(hintText);
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        containerView = findViewById(ZeusTransformUtils.mapRes(R.id.ll_container, "id", "ll_container"));
        applyFontStyle();
    }

    public static void showKeyboard(View focusView) {
        // Does nothing if the input method service is unavailable. Focus is requested before
        // showSoftInput so the keyboard targets this view.
        InputMethodManager imm = (InputMethodManager) ZeusTransformUtils.preCheckCast(((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(focusView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class, "com.byted.dpsdkx");
        if (imm != null) {
            focusView.requestFocus();
            imm.showSoftInput(focusView, 0);
        }
    }

    public void hideKeyboard(View rootView) {
        InputMethodManager imm = (InputMethodManager) ZeusTransformUtils.preCheckCast(((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(rootView.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx")).getSystemService(Context.INPUT_METHOD_SERVICE), InputMethodManager.class, "com.byted.dpsdkx");
        if (imm != null) {
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    @Override
    public void show() {
        super.show();
        // ALWAYS_VISIBLE asks for the keyboard when the window gains focus, and the delayed call
        // below also requests it explicitly for the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Runs 50 ms after show returns. Clearing the text triggers afterTextChanged, which hides
        // the submit container, so every show starts empty.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputEdit.setText("");
                showKeyboard(inputEdit);
            }
        }, 50);
    }

    @Override
    public void dismiss() {
        // Called before super.dismiss while containerView's window is still attached, so its
        // window token is valid for hideSoftInputFromWindow.
        hideKeyboard(containerView);
        super.dismiss();
    }

    private void applyFontStyle() {
        // Only the FONT_XL setting changes anything; other styles keep the layout's sizes.
        if (DevInfo.sArticleDetailListFontStyle == DPSdkConfig.ArticleDetailListTextStyle.FONT_XL) {
            // Unit 0 means pixels, which matches getDimension, since it returns a pixel value.
            inputEdit.setTextSize(0, ZeusTransformUtils.getResources(inputEdit, "com.byted.dpsdkx").getDimension(ZeusTransformUtils.mapRes(R.dimen.ttdp_iv_input_text_size_xl, "dimen", "ttdp_iv_input_text_size_xl")));
            submitButton.getLayoutParams();
            // The pixel value of -3 dp is applied as padding on all four sides of the submit icon.
            int padding = ScreenUtils.dp2px(-3.0F);
            submitButton.setPadding(padding, padding, padding, padding);
        }
    }
}
