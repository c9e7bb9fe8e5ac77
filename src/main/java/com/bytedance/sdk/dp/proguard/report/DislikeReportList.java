/*
 * A list adapter of report options built on MultiTypeAdapter. It loads the given source items and
 * hands the selection listener to its single ReportItemHolder delegate, which renders every
 * ReportOption row.
 */
package com.bytedance.sdk.dp.proguard.report;

import android.content.Context;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.adapter.MultiTypeAdapter;
import com.bytedance.sdk.dp.proguard.model.ReportOption;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;

import java.util.ArrayList;
import java.util.List;

class DislikeReportList extends MultiTypeAdapter {

    /**
     * Assigned only inside getItemDelegates; it stays null until that method has run.
     */
    private ReportItemHolder reportItem;

    public interface SelectListener {

        void onItemSelected(int index, ReportOption item, int lastIndex, boolean openEdit);
    }

    public DislikeReportList(Context context, List<Object> source, SelectListener listener) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.byted.dpsdkx"));
        source = (List<Object>) ZeusTransformUtils.wrapperContextForParams(source, List.class, "com.byted.dpsdkx");
        listener = (SelectListener) ZeusTransformUtils.wrapperContextForParams(listener, com.bytedance.sdk.dp.proguard.report.DislikeReportList.SelectListener.class, "com.byted.dpsdkx");
        addAll(source);
        // The listener is attached only if getItemDelegates has already run before this point;
        // otherwise reportItem is still null and no listener is set.
        if (reportItem != null) {
            reportItem.setListener(listener);
        }
    }

    /**
     * Each call replaces reportItem with a new holder. The one holder in the list serves every
     * row, so its selection state is shared by all rows.
     */
    @Override
    public List<AdapterItem> getItemDelegates() {
        List<AdapterItem> delegates = new ArrayList<>();
        reportItem = new ReportItemHolder();
        delegates.add(reportItem);
        return delegates;
    }
}
