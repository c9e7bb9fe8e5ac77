/*
 * Shows a report form for a feed item: a two-column grid of reasons chosen by params.reason,
 * optional original-link and reporter-profile sections, a free-text description with a live
 * character count, and a commit button. Reason taps toggle the extra sections, and the text
 * watchers re-run checkInputValid, so the button is enabled only when a reason is picked and every
 * visible field is filled. Commit checks the network and, for type 321, the link, then calls
 * StreamRequests.reportAction. Each outcome goes through onReportResult, which gives the listener
 * a success flag and an id map.
 */
package com.bytedance.sdk.dp.proguard.report;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.base.ElementContracts;
import com.bytedance.sdk.dp.proguard.base.PresenterElement;
import com.bytedance.sdk.dp.proguard.common.LocationFormatter;
import com.bytedance.sdk.dp.proguard.common.ToastUtils;
import com.bytedance.sdk.dp.proguard.model.ReportOption;
import com.bytedance.sdk.dp.proguard.model.ReportResponse;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;
import com.bytedance.sdk.dp.proguard.request.StreamRequests;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;
import com.bytedance.sdk.dp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportFragment extends PresenterElement implements ReportModel {

    private EditText originalLinkEdit;
    private EditText complainEdit;
    private EditText reporterNameEdit;
    private EditText reporterPhoneEdit;
    private EditText reporterMailEdit;
    private TextView desCountText;
    private TextView limitText;
    private RecyclerView reportList;
    private TextView howToGetLink;
    private Button commitButton;
    /**
     * Reports taps through reasonCallback with the tapped index, the previous index and whether
     * the option opens the extra sections.
     */
    private DislikeReportList reasonAdapter;

    /**
     * The visibility of these two layouts is the state checkInputValid keys on, and reasonCallback
     * is the only code here that changes it.
     */
    private RelativeLayout originalLinkLayout;
    private LinearLayout reporterProfileLayout;

    /**
     * Null until the first reason tap; checkInputValid and the commit click both refuse to go on
     * while it is null.
     */
    private ReportOption selectedReason;
    /**
     * Supplied through setParams. reason picks the option list and the id map key, score sets the
     * top padding, and item, label and listener feed the report and its result.
     */
    private FeedbackParams params;

    /**
     * needContext only chooses whether getFragment or getFragment2 is called on the new instance;
     * params still have to be attached afterwards with setParams.
     */
    public static ReportFragment newInstance(boolean needContext) {
        ReportFragment fragment = new ReportFragment();
        if (needContext) {
            fragment.getFragment();
        } else {
            fragment.getFragment2();
        }
        return fragment;
    }

    /**
     * A reason that opens the edit (openEdit: copyright) shows the link and profile sections, and
     * any other reason hides them. The button state is recomputed after the visibility change
     * because checkInputValid reads that visibility.
     */
    private DislikeReportList.SelectListener reasonCallback = new DislikeReportList.SelectListener() {
        @Override
        public void onItemSelected(int index, ReportOption option, int lastIndex, boolean openEdit) {
            if (option == null) {
                return;
            }
            // Every tap selects a reason, and option is never null here, so once a reason has been
            // picked selectedReason is never null again.
            selectedReason = option;
            if (openEdit) {
                originalLinkLayout.setVisibility(View.VISIBLE);
                reporterProfileLayout.setVisibility(View.VISIBLE);
                commitButton.setEnabled(checkInputValid());
            } else {
                originalLinkLayout.setVisibility(View.GONE);
                reporterProfileLayout.setVisibility(View.GONE);
                commitButton.setEnabled(checkInputValid());
            }

            // The previously chosen row is unchecked. findViewHolderForAdapterPosition returns null
            // for a row that is not laid out, so the uncheck is skipped for off-screen rows.
            ItemViewHolder holder = (ItemViewHolder) ZeusTransformUtils.preCheckCast(reportList.findViewHolderForAdapterPosition(lastIndex), ItemViewHolder.class, "com.byted.dpsdkx");
            if (holder != null) {
                RadioButton btn = (RadioButton) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_item_radio_btn, "id", "ttdp_item_radio_btn")), RadioButton.class, "com.byted.dpsdkx");
                btn.setChecked(false);
            }
        }
    };

    /**
     * Delegates to the public newPresenter, so overriding that one method changes the presenter
     * this element gets.
     */
    @Override
    public ElementContracts.LifecycleListener createPresenter() {
        return newPresenter();
    }

    public DislikeReportModel newPresenter() {
        return new DislikeReportModel();
    }

    @Override
    public Object getLayoutId() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_frag_report, "layout", "ttdp_frag_report");
    }

    @Override
    public void initView(View rootView) {
        // A params.reason other than the three cases leaves this list empty. The grid then shows
        // no reasons, selectedReason stays null and the commit button can never be enabled.
        List<Object> reasonOptionList = new ArrayList<>();
        // Report reasons offered for each content type
        switch (params.reason) {
            case "2201":
                reasonOptionList.add(new ReportOption(318, "内容质量差"));
                reasonOptionList.add(new ReportOption(314, "侵犯权益"));
                reasonOptionList.add(new ReportOption(308, "账号违规"));
                reasonOptionList.add(new ReportOption(315, "其他问题"));
                break;
            case "2206":
                reasonOptionList.add(new ReportOption(318, "内容质量差"));
                reasonOptionList.add(new ReportOption(304, "低俗色情"));
                reasonOptionList.add(new ReportOption(316, "标题夸张"));
                reasonOptionList.add(new ReportOption(317, "封面反感"));
                reasonOptionList.add(new ReportOption(302, "广告软文"));
                reasonOptionList.add(new ReportOption(301, "内容不实"));
                reasonOptionList.add(new ReportOption(319, "加载异常"));
                reasonOptionList.add(new ReportOption(321, "侵犯版权"));
                reasonOptionList.add(new ReportOption(315, "其他问题"));
                break;
            case "2208":
                reasonOptionList.add(new ReportOption(318, "内容质量差"));
                reasonOptionList.add(new ReportOption(304, "低俗色情"));
                reasonOptionList.add(new ReportOption(316, "标题夸张"));
                reasonOptionList.add(new ReportOption(317, "封面反感"));
                reasonOptionList.add(new ReportOption(302, "广告软文"));
                reasonOptionList.add(new ReportOption(301, "内容不实"));
                reasonOptionList.add(new ReportOption(319, "播放问题"));
                reasonOptionList.add(new ReportOption(321, "侵犯版权"));
                reasonOptionList.add(new ReportOption(315, "其他问题"));
        }

        // params.score is taken as a dp value and converted to pixels for the top padding of the
        // root view.
        rootView.setPadding(0, ScreenUtils.dp2px(params.score), 0, 0);
        reportList = (RecyclerView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_list, "id", "ttdp_report_list")), RecyclerView.class, "com.byted.dpsdkx");
        reasonAdapter = new DislikeReportList((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), reasonOptionList, reasonCallback);
        // Two columns, so each nine-option list fills five rows with one cell of the last row
        // empty, and the four-option list fills two full rows.
        reportList.setLayoutManager(new GridLayoutManager((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), 2));
        reportList.setAdapter(reasonAdapter);

        originalLinkEdit = (EditText) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_original_link, "id", "ttdp_report_original_link")), EditText.class, "com.byted.dpsdkx");
        // One watcher is shared by the link, name, phone and mail fields, and only
        // afterTextChanged does work: it re-runs checkInputValid on each edit. It reads
        // commitButton, which is assigned further down, so it relies on no text changing in these
        // fields before that assignment.
        TextWatcher inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                CharSequence ttdp_report_original_link = (CharSequence) ZeusTransformUtils.wrapperContextForParams(charSequence, CharSequence.class, "com.byted.dpsdkx");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                CharSequence ttdp_report_original_link = (CharSequence) ZeusTransformUtils.wrapperContextForParams(charSequence, CharSequence.class, "com.byted.dpsdkx");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Editable ttdp_report_original_link = (Editable) ZeusTransformUtils.wrapperContextForParams(editable, Editable.class, "com.byted.dpsdkx");
                commitButton.setEnabled(checkInputValid());
            }
        };
        originalLinkEdit.addTextChangedListener(inputWatcher);

        complainEdit = (EditText) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_complain_des, "id", "ttdp_report_complain_des")), EditText.class, "com.byted.dpsdkx");
        desCountText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_des_count, "id", "ttdp_report_des_count")), TextView.class, "com.byted.dpsdkx");
        limitText = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_limit_sum, "id", "ttdp_report_limit_sum")), TextView.class, "com.byted.dpsdkx");
        originalLinkLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_original_link_layout, "id", "ttdp_report_original_link_layout")), RelativeLayout.class, "com.byted.dpsdkx");
        reporterProfileLayout = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_reporter_profile, "id", "ttdp_report_reporter_profile")), LinearLayout.class, "com.byted.dpsdkx");
        reporterNameEdit = (EditText) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_reporter_name_edit, "id", "ttdp_report_reporter_name_edit")), EditText.class, "com.byted.dpsdkx");
        reporterPhoneEdit = (EditText) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_reporter_phone_edit, "id", "ttdp_report_reporter_phone_edit")), EditText.class, "com.byted.dpsdkx");
        reporterMailEdit = (EditText) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_reporter_mail_edit, "id", "ttdp_report_reporter_mail_edit")), EditText.class, "com.byted.dpsdkx");

        reporterPhoneEdit.addTextChangedListener(inputWatcher);
        reporterNameEdit.addTextChangedListener(inputWatcher);
        reporterMailEdit.addTextChangedListener(inputWatcher);

        howToGetLink = (TextView) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_report_how_to_get_link, "id", "ttdp_report_how_to_get_link")), TextView.class, "com.byted.dpsdkx");
        // The guide dialog is created on the host activity with its own style; each tap builds and
        // shows a new dialog.
        howToGetLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkGuideDialog guideDialog = new LinkGuideDialog((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), ZeusTransformUtils.mapRes(R.style.ttdp_report_link_guide_dialog_style, "style", "ttdp_report_link_guide_dialog_style"));
                guideDialog.show();
            }
        });

        complainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                CharSequence ttdp_report_original_link1 = (CharSequence) ZeusTransformUtils.wrapperContextForParams(charSequence, CharSequence.class, "com.byted.dpsdkx");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                CharSequence ttdp_report_original_link1 = (CharSequence) ZeusTransformUtils.wrapperContextForParams(charSequence, CharSequence.class, "com.byted.dpsdkx");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Editable ttdp_report_original_link1 = (Editable) ZeusTransformUtils.wrapperContextForParams(editable, Editable.class, "com.byted.dpsdkx");
                if (ttdp_report_original_link1 == null) {
                    return;
                }
                desCountText.setText(String.valueOf(ttdp_report_original_link1.toString().length()));
                if (ttdp_report_original_link1.toString().length() > complainEdit.getMaxWidth()) {
                    limitText.setTextColor((ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx")).getColor(ZeusTransformUtils.mapRes(R.color.ttdp_report_btn_background_enabled, "color", "ttdp_report_btn_background_enabled")));
                    limitText.setTextColor((ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx")).getColor(ZeusTransformUtils.mapRes(R.color.ttdp_report_btn_background_enabled, "color", "ttdp_report_btn_background_enabled")));
                } else {
                    limitText.setTextColor((ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx")).getColor(ZeusTransformUtils.mapRes(R.color.ttdp_report_et_limit_text_color, "color", "ttdp_report_et_limit_text_color")));
                    limitText.setTextColor((ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), "com.byted.dpsdkx")).getColor(ZeusTransformUtils.mapRes(R.color.ttdp_report_et_limit_text_color, "color", "ttdp_report_et_limit_text_color")));
                }
            }
        });

        // Assigned only after every view checkInputValid reads (both sections and all four edits)
        // has been found, so this first evaluation sees real views. It yields false here because
        // no reason is selected yet.
        commitButton = (Button) ZeusTransformUtils.preCheckCast(findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_btn_report_commit, "id", "ttdp_btn_report_commit")), Button.class, "com.byted.dpsdkx");
        commitButton.setEnabled(checkInputValid());
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: keyboard hidden, then network, then reason, then link.
                // Each failed check returns before any request, and only the network and link
                // failures show a toast.
                hideKeyboard();
                if (!NetworkUtils.isActive((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"))) {
                    ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), (ZeusTransformUtils.getResources((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), "com.byted.dpsdkx")).getString(ZeusTransformUtils.mapRes(R.string.ttdp_report_fail_tip, "string", "ttdp_report_fail_tip")));
                    return;
                }
                // A disabled button already blocks this case; the guard still returns without a
                // message if a click arrives with no reason selected.
                if (selectedReason == null) {
                    return;
                }
                String originalLink = originalLinkEdit.getText().toString();
                if (selectedReason.getType() == 321) {
                    if (LocationFormatter.isEmpty(originalLink)) {
                        ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), (ZeusTransformUtils.getResources((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), "com.byted.dpsdkx")).getString(ZeusTransformUtils.mapRes(R.string.ttdp_report_original_link_tip, "string", "ttdp_report_original_link_tip")));
                        return;
                    } else if (!LocationFormatter.isValidUrl(originalLink)) {
                        ToastUtils.show((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(InnerManager.getContext(), "com.byted.dpsdkx"), Context.class, "com.byted.dpsdkx"), (ZeusTransformUtils.getResources((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx"), "com.byted.dpsdkx")).getString(ZeusTransformUtils.mapRes(R.string.ttdp_report_original_correct_link_tip, "string", "ttdp_report_original_correct_link_tip")));
                        return;
                    }
                }

                // Without an item no request is made and the listener is told the report
                // succeeded. Its map then holds group_id 0, or an empty author_id for reason 2201.
                if (params.item == null) {
                    onReportResult(true);
                    return;
                }
                // The description and link are sent as typed and untrimmed, while name, phone and
                // mail are trimmed. A null Editable for any of those three leaves it empty. The
                // link is read for every reason, so text typed before its section was hidden is
                // still sent.
                String contentString = complainEdit.getText().toString();

                String name = "";
                if (reporterNameEdit.getText() != null) {
                    name = reporterNameEdit.getText().toString().trim();
                }

                String phone = "";
                if (reporterPhoneEdit.getText() != null) {
                    phone = reporterPhoneEdit.getText().toString().trim();
                }

                String mail = "";
                if (reporterMailEdit.getText() != null) {
                    mail = reporterMailEdit.getText().toString().trim();
                }
                LG.d("DPReportFragment", "phone = " + phone + " name = " + name + " mail = " + mail);

                // authorId stays empty when the item has no author; onReportResult repeats this
                // same lookup when it builds its map.
                String authorId = "";
                if (params.item.getAuthor() != null) {
                    authorId = params.item.getAuthor().getUserId();
                }

                // Success and failure both end in onReportResult, with true or false; the failure
                // code and message are only logged.
                StreamRequests.getInstance().reportAction(params.label, selectedReason.getType(), params.item.getGroupId(),
                        authorId, contentString, originalLink, name, phone, mail, params.reason,
                        new ResponseCallback<ReportResponse>() {

                            @Override
                            public void onSuccess(ReportResponse response) {
                                LG.d("DPReportFragment", "report success");
                                onReportResult(true);
                            }

                            @Override
                            public void onFailure(int code, String msg, ReportResponse response) {
                                onReportResult(false);
                                LG.d("DPReportFragment", "report failed code = " + code + ", msg = " + msg);
                            }
                        });
            }
        });
    }

    private boolean checkInputValid() {
        if (originalLinkLayout.getVisibility() == View.VISIBLE && (originalLinkEdit.getText() == null || LocationFormatter.isEmpty(originalLinkEdit.getText().toString()))) {
            return false;
        }
        if (reporterProfileLayout.getVisibility() == View.VISIBLE && (reporterNameEdit.getText() == null || LocationFormatter.isEmpty(reporterNameEdit.getText().toString()))) {
            return false;
        }
        if (reporterProfileLayout.getVisibility() == View.VISIBLE && (reporterPhoneEdit.getText() == null || LocationFormatter.isEmpty(reporterPhoneEdit.getText().toString()))) {
            return false;
        }
        if (reporterProfileLayout.getVisibility() == View.VISIBLE && (reporterMailEdit.getText() == null || LocationFormatter.isEmpty(reporterMailEdit.getText().toString()))) {
            return false;
        }
        return selectedReason != null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // params must already be set at this point, since params.listener is dereferenced here and
        // params.reason is switched on later in initView.
        super.onCreate(savedInstanceState);
        // onClick here pairs with onCancel in onDetach.
        if (params.listener != null) {
            params.listener.onClick(this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    public void hideKeyboard() {
        // Uses the window token of the host activity's root view, so the keyboard is hidden
        // whichever field had focus. HIDE_NOT_ALWAYS leaves a keyboard that was shown forcibly
        // open.
        InputMethodManager imm = (InputMethodManager) ZeusTransformUtils.preCheckCast(((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")).getSystemService(Activity.INPUT_METHOD_SERVICE), InputMethodManager.class, "com.byted.dpsdkx");
        imm.hideSoftInputFromWindow(((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getHostActivity(), "com.byted.dpsdkx"), Activity.class, "com.byted.dpsdkx")).getWindow().getDecorView().getRootView().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        // onCancel is sent on each detach, including after a result has already gone out through
        // onReportResult.
        super.onDetach();
        if (params.listener != null) {
            params.listener.onCancel(this);
        }
    }

    /**
     * Returns this so the call can be chained directly after newInstance.
     */
    public ReportFragment setParams(FeedbackParams params) {
        this.params = params;
        return this;
    }

    /**
     * Builds the map only when a listener exists. groupId starts at 0 and authorId starts empty,
     * and both are filled from params.item when it is present.
     */
    private void onReportResult(boolean isSucceed) {
        LG.d("DPReportFragment", "onDPReportResult isSucceed = " + isSucceed);
        if (params != null && params.listener != null) {
            long groupId = 0;
            String authorId = "";
            if (params.item != null) {
                groupId = params.item.getGroupId();
                if (params.item.getAuthor() != null) {
                    authorId = params.item.getAuthor().getUserId();
                }
            }

            // Type 2201 is identified by its author, every other type by its group
            Map<String, Object> map = new HashMap<>();
            // For example, reason 2206 with an item whose group id is 42 gives {group_id=42},
            // while reason 2201 with an authorless item gives an author_id entry with an empty
            // value. 2206, 2208 and any other value all produce the same group_id entry.
            switch (params.reason) {
                case "2201":
                    map.put("author_id", authorId);
                    break;
                case "2206":
                case "2208":
                    map.put("group_id", groupId);
                    break;
                default:
                    map.put("group_id", groupId);
                    break;
            }

            LG.d("DPReportFragment", "onDPReportResult isSucceed = " + isSucceed + ", map = " + map);
            if (params != null && params.listener != null) {
                params.listener.onResult(isSucceed, map);
            }
        }
    }
}
