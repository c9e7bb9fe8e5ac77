/*
 * Bottom dialog that shows menu options as a horizontal row and reports the string key of the
 * tapped option to an OptionListener. The constructor builds the option list: the saved list from
 * getSavedOptions is deduplicated and filtered by getAllOptions, and if it is empty
 * getShownOptions is used. Subclasses change the option set by overriding these three methods. The
 * set*Enabled(false) calls prune the list before onCreate, where initViews hands a copy to
 * ShareItemAdapter. A tap calls the listener and then dismisses, and dismiss() drops the listener.
 */
package com.bytedance.sdk.dp.proguard.menu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {

    /**
     * Current option keys; protected so that subclass setters can prune them too.
     */
    protected List<String> options;
    private RecyclerView recyclerView;
    private View cancelButton;
    private TextView cancelTextView;
    private OptionListener listener;
    private ShareItemAdapter adapter;

    public static ShareDialog create(Context context) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.byted.dpsdkx");
        return new ShareDialog(wrappedContext);
    }

    /**
     * initOptions runs here, so subclass overrides of the option methods run before the subclass
     * constructor body.
     */
    public ShareDialog(Context context) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"),
                ZeusTransformUtils.mapRes(R.style.ttdp_draw_share_dialog_style, "style",
                        "ttdp_draw_share_dialog_style"));
        initOptions();
    }

    public void setListener(OptionListener listener) {
        this.listener = (OptionListener) ZeusTransformUtils.wrapperContextForParams(listener, OptionListener.class,
                "com.byted.dpsdkx");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_draw_share_layout, "layout",
                "ttdp_draw_share_layout"));
        // Animation failures are swallowed so the dialog still opens.
        if (getWindow() != null) {
            try {
                getWindow().setWindowAnimations(ZeusTransformUtils.mapRes(R.style.ttdp_animation_share_style,
                        "style", "ttdp_animation_share_style"));
            } catch (Throwable e) {
                // ignore
            }
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        initViews();
    }

    /**
     * Example: saved [share, me, share, x] becomes [share, me]; an empty saved list falls back to
     * the shown defaults; saved [x] ends as an empty list, because emptiness is checked before
     * filtering.
     */
    private void initOptions() {
        options = new ArrayList<>(getSavedOptions());
        if (!options.isEmpty()) {
            filterOptions(options);
        } else {
            options = getShownOptions();
        }
    }

    public List<String> getSavedOptions() {
        return SettingsManager.getInstance().getShareOptions();
    }

    // Keeps only supported options, in their saved order and without duplicates
    @SuppressWarnings("unchecked")
    private void filterOptions(List<String> options) {
        options = (List<String>) ZeusTransformUtils.wrapperContextForParams(options, List.class,
                "com.byted.dpsdkx");
        // Snapshot taken before clearing, because the loop refills the same list it reads from.
        List<String> options2 = new ArrayList<>(options);
        options.clear();

        List<String> allOptions = getAllOptions();
        for (int i = 0; i < options2.size(); i++) {
            String opt = (String) ZeusTransformUtils.preCheckCast(options2.get(i), String.class,
                    "com.byted.dpsdkx");
            if (allOptions.contains(opt) && !options.contains(opt)) {
                options.add(opt);
            }
        }
    }

    /**
     * Defaults used when nothing is saved; share is accepted from a saved list but is not a
     * default.
     */
    public List<String> getShownOptions() {
        List<String> options = new ArrayList<>();
        options.add("me");
        options.add("report");
        options.add("copy_link");
        options.add("dislike");
        options.add("privacy_setting");
        return options;
    }

    public List<String> getAllOptions() {
        List<String> options = new ArrayList<>();
        options.add("me");
        options.add("report");
        options.add("copy_link");
        options.add("dislike");
        options.add("privacy_setting");
        options.add("share");
        return options;
    }

    /**
     * Both cancel views dismiss the dialog; the option row is laid out horizontally.
     */
    private void initViews() {
        cancelButton = findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_share_layout_cancel1, "id",
                "ttdp_share_layout_cancel1"));
        cancelTextView = (TextView) ZeusTransformUtils.preCheckCast(
                findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_share_layout_cancel2, "id",
                        "ttdp_share_layout_cancel2")), TextView.class, "com.byted.dpsdkx");
        cancelButton.setOnClickListener(cancelClickListener);
        cancelTextView.setOnClickListener(cancelClickListener);

        recyclerView = (RecyclerView) ZeusTransformUtils.preCheckCast(
                findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_recycler_view, "id", "ttdp_recycler_view")),
                RecyclerView.class, "com.byted.dpsdkx");
        recyclerView.setLayoutManager(new LinearLayoutManager(
                (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),
                        "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"),
                RecyclerView.HORIZONTAL, false));
        adapter = new ShareItemAdapter(
                (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(),
                        "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"),
                new ShareItemAdapter.ShareItemListener() {
            @Override
            public void onShareItemClick(String opt) {
                if (listener != null) {
                    listener.onOptionSelected(opt);
                }
                dismiss();
            }
        });

        // The adapter gets a copy, so changes to options after this point do not change the items
        // shown.
        List<String> options2 = new ArrayList<>();
        options2.addAll(options);
        adapter.addAll(options2);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Like the other set*Enabled methods, only false has an effect; it must run before onCreate to
     * change what is shown.
     */
    public void setShareEnabled(boolean enabled) {
        if (!enabled) {
            if (options != null) {
                options.remove("share");
            }
        }
    }

    public void setCopyLinkEnabled(boolean enabled) {
        if (!enabled) {
            if (options != null) {
                options.remove("copy_link");
            }
        }
    }

    public void setReportEnabled(boolean enabled) {
        if (!enabled) {
            if (options != null) {
                options.remove("report");
            }
        }
    }

    public void setDislikeEnabled(boolean enabled) {
        if (!enabled) {
            if (options != null) {
                options.remove("dislike");
            }
        }
    }

    public void setMeEnabled(boolean enabled) {
        if (!enabled) {
            if (options != null) {
                options.remove("me");
            }
        }
    }

    public void setPrivacySettingEnabled(boolean enabled) {
        if (!enabled) {
            if (options != null) {
                options.remove("privacy_setting");
            }
        }
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Window attributes are applied after super.show(): the dialog is pinned to the bottom at full
     * width and content height, with no decor padding; failures are ignored.
     */
    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            try {
                WindowManager.LayoutParams wmlp = getWindow().getAttributes();
                wmlp.gravity = Gravity.BOTTOM;
                wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getWindow().getDecorView().setPadding(0, 0, 0, 0);
                getWindow().setAttributes(wmlp);
            } catch (Throwable e) {
                // ignore
            }
        }
    }

    /**
     * The listener is cleared, so showing the dialog again needs a new setListener call.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
    }

    public interface OptionListener {
        void onOptionSelected(String opt);
    }
}
