/*
 * Renders a ReportOption as a labelled radio button in the report list and reports taps to the
 * selection listener. One instance serves every row, so selectedIndex records the last tapped
 * position across the whole list. The listener receives the previous index together with the new
 * one.
 */
package com.bytedance.sdk.dp.proguard.report;

import android.view.View;
import android.widget.RadioButton;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.model.ReportOption;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

class ReportItemHolder extends AdapterItem {
    private DislikeReportList.SelectListener listener;
    /**
     * -1 means no row has been tapped yet; it is the lastIndex reported on the first tap.
     */
    private int selectedIndex = -1;

    public void setListener(DislikeReportList.SelectListener listener) {
        this.listener = (DislikeReportList.SelectListener) ZeusTransformUtils.wrapperContextForParams(listener, DislikeReportList.SelectListener.class, "com.byted.dpsdkx");
    }

    @Override
    public Object getLayout() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_report_list, "layout", "ttdp_item_report_list");
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Only ReportOption items are drawn by this delegate; any other item type needs a
        // different delegate.
        return ZeusTransformUtils.instanceOf(item, ReportOption.class);
    }

    @Override
    public void bind(ItemViewHolder holder, Object item, int position) {
        // A null holder or a non-ReportOption item is skipped without binding or attaching a click
        // handler.
        if (holder != null) {
            if (ZeusTransformUtils.instanceOf(item, ReportOption.class)) {
                ReportOption option = (ReportOption) ZeusTransformUtils.preCheckCast(item, ReportOption.class, "com.byted.dpsdkx");
                holder.setText2(ZeusTransformUtils.mapRes(R.id.ttdp_item_radio_btn, "id", "ttdp_item_radio_btn"), option.getLabel());
                holder.setOnClickListener2(ZeusTransformUtils.mapRes(R.id.ttdp_item_radio_btn, "id", "ttdp_item_radio_btn"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type 321 opens the free-text input
                        boolean openEdit = false;
                        if (option.getType() == 321) {
                            openEdit = true;
                        }
                        // The listener is called before selectedIndex is updated, so it receives
                        // the old index. Example: a first tap on row 2 reports lastIndex -1; a
                        // later tap on row 0 reports lastIndex 2. position is the value captured
                        // at bind time.
                        listener.onItemSelected(position, option, selectedIndex, openEdit);
                        selectedIndex = position;
                        RadioButton btn = (RadioButton) ZeusTransformUtils.preCheckCast(holder.getView(ZeusTransformUtils.mapRes(R.id.ttdp_item_radio_btn, "id", "ttdp_item_radio_btn")), RadioButton.class, "com.byted.dpsdkx");
                        // This handler checks only the tapped button and unchecks no other row's
                        // button.
                        btn.setChecked(true);
                    }
                });
            }
        }
    }
}
