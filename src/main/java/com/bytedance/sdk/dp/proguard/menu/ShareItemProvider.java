/*
 * Binds one option key to a row, setting the icon, the title and a click handler that reports the
 * key. getIconRes and getTitleRes map each known key to a mapped resource id. A key that neither
 * method knows gets -1 from both.
 */
package com.bytedance.sdk.dp.proguard.menu;

import android.view.View;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.viewholder.AdapterItem;
import com.bytedance.sdk.dp.proguard.viewholder.ItemViewHolder;

public class ShareItemProvider extends AdapterItem {

    private ShareItemAdapter.ShareItemListener listener;

    public ShareItemProvider() {
    }

    /**
     * The listener receives the key of each tapped row; while it is null, taps do nothing.
     */
    public void setListener(ShareItemAdapter.ShareItemListener listener) {
        this.listener = (ShareItemAdapter.ShareItemListener) ZeusTransformUtils.wrapperContextForParams(listener,
                ShareItemAdapter.ShareItemListener.class, "com.byted.dpsdkx");
    }

    @Override
    public Object getLayout() {
        return ZeusTransformUtils.mapRes(R.layout.ttdp_item_share_dialog, "layout", "ttdp_item_share_dialog");
    }

    /**
     * Claims every String item, so each option key is bound by this provider.
     */
    @Override
    public boolean isForViewType(Object object, int position) {
        return ZeusTransformUtils.instanceOf(object, String.class);
    }

    @Override
    public void bind(ItemViewHolder holder, Object object, int position) {
        String type = (String) ZeusTransformUtils.preCheckCast(object, String.class, "com.byted.dpsdkx");
        holder.setBackgroundRes(ZeusTransformUtils.mapRes(R.id.ttdp_iv_icon, "id", "ttdp_iv_icon"),
                getIconRes(type));
        holder.setTextRes(ZeusTransformUtils.mapRes(R.id.ttdp_tv_title, "id", "ttdp_tv_title"),
                getTitleRes(type));
        holder.setOnClickListener2(ZeusTransformUtils.mapRes(R.id.ttdp_ll_channel, "id", "ttdp_ll_channel"),
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareItemClick(type);
                }
            }
        });
    }

    /**
     * block and unblock share one icon; an unknown key such as x returns -1, and a null key makes
     * the switch throw NullPointerException.
     */
    public int getIconRes(String type) {
        int resId = -1;
        switch (type) {
            case "me":
                resId = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_mine, "drawable", "ttdp_share_mine");
                break;
            case "dislike":
                resId = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_dislike, "drawable", "ttdp_share_dislike");
                break;
            case "report":
                resId = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_report, "drawable", "ttdp_share_report");
                break;
            case "copy_link":
                resId = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_copylink, "drawable",
                        "ttdp_share_copylink");
                break;
            case "share":
                resId = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_to_others, "drawable",
                        "ttdp_share_to_others");
                break;
            case "privacy_setting":
                resId = ZeusTransformUtils.mapRes(R.drawable.ttdp_share_privacy_setting, "drawable",
                        "ttdp_share_privacy_setting");
                break;
            case "block":
            case "unblock":
                resId = ZeusTransformUtils.mapRes(R.drawable.ttdp_block_icon_white, "drawable",
                        "ttdp_block_icon_white");
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Unlike icons, block and unblock get different titles; an unknown key returns -1.
     */
    public int getTitleRes(String type) {
        int resId = -1;
        switch (type) {
            case "me":
                resId = ZeusTransformUtils.mapRes(R.string.ttdp_str_mine, "string", "ttdp_str_mine");
                break;
            case "dislike":
                resId = ZeusTransformUtils.mapRes(R.string.ttdp_dislike_index_dislike_text, "string",
                        "ttdp_dislike_index_dislike_text");
                break;
            case "report":
                resId = ZeusTransformUtils.mapRes(R.string.ttdp_str_report, "string", "ttdp_str_report");
                break;
            case "copy_link":
                resId = ZeusTransformUtils.mapRes(R.string.ttdp_str_copylink, "string", "ttdp_str_copylink");
                break;
            case "share":
                resId = ZeusTransformUtils.mapRes(R.string.ttdp_str_share_tag1, "string", "ttdp_str_share_tag1");
                break;
            case "privacy_setting":
                resId = ZeusTransformUtils.mapRes(R.string.ttdp_str_privacy_setting, "string",
                        "ttdp_str_privacy_setting");
                break;
            case "block":
                resId = ZeusTransformUtils.mapRes(R.string.ttdp_block_author, "string", "ttdp_block_author");
                break;
            case "unblock":
                resId = ZeusTransformUtils.mapRes(R.string.ttdp_unblock_author, "string", "ttdp_unblock_author");
                break;
            default:
                break;
        }
        return resId;
    }
}
