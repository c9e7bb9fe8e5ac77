/*
 * Fills and shows a coupon panel inside an ad item view, using the coupon from the AdData handed
 * to the superclass. start() looks up the panel views, writes the coupon type label, the amount
 * and the validity period, and then makes the panel visible. stop() hides the panel again.
 * getViews() returns the whole item view and getSecondaryViews() returns the coupon panel.
 */
package com.bytedance.sdk.dp.proguard.draw;

import android.view.View;
import android.widget.TextView;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.ad.AdData;
import com.bytedance.sdk.dp.utils.LG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CouponViewHolder extends BaseDrawBinder {

    private View root;
    private View rmbView;
    private TextView amountText;
    private TextView typeText;
    private TextView expiredText;

    public CouponViewHolder(View itemView, AdData presenter) {
        super(itemView, (AdData) ZeusTransformUtils.wrapperContextForParams(presenter, AdData.class, "com.byted.dpsdkx"));
    }

    @Override
    public void start() {
        // Views are looked up again on every start() call, with each id passed through
        // ZeusTransformUtils.mapRes.
        root = view.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_item_video_ad_coupon_layout, "id", "ttdp_draw_item_video_ad_coupon_layout"));
        rmbView = root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_ad_coupon_rmb, "id", "ttdp_draw_ad_coupon_rmb"));
        amountText = (TextView) ZeusTransformUtils.preCheckCast(root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_ad_coupon_amount, "id", "ttdp_draw_ad_coupon_amount")), TextView.class, "com.byted.dpsdkx");
        typeText = (TextView) ZeusTransformUtils.preCheckCast(root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_ad_coupon_type, "id", "ttdp_draw_ad_coupon_type")), TextView.class, "com.byted.dpsdkx");
        expiredText = (TextView) ZeusTransformUtils.preCheckCast(root.findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_draw_ad_coupon_expired, "id", "ttdp_draw_ad_coupon_expired")), TextView.class, "com.byted.dpsdkx");
        AdData.CouponInfo coupon = presenter.getCoupon();
        // Without a coupon the method returns before the panel is made visible, so the panel keeps
        // whatever visibility it had.
        if (coupon == null) {
            return;
        }
        // Type 22 shows a fixed label and type 26 formats the threshold into its label; any other
        // type leaves typeText unchanged.
        if (coupon.type == 22) {
            typeText.setText("无门槛");
        } else if (coupon.type == 26) {
            typeText.setText(String.format("满%s可用", coupon.threshold));
        }
        amountText.setText(String.valueOf(coupon.amount));
        // Dates arrive as year-month-day separated by dashes and are shown separated by dots.
        SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        Date start = null;
        Date end = null;
        try {
            // If startDate fails to parse, endDate is not attempted, and the failure is only
            // logged.
            start = inputSdf.parse(coupon.startDate);
            end = inputSdf.parse(coupon.endDate);
        } catch (ParseException e) {
            LG.e("Parse coupon validity period failed: " + e);
        }
        // Both dates are needed; if either is missing, the validity text keeps its previous
        // content.
        if (start != null && end != null) {
            expiredText.setText(String.format("有效期 %s至%s",
                    outputSdf.format(start),
                    outputSdf.format(end)));
        }

        root.setVisibility(View.VISIBLE);
    }

    @Override
    public void stop() {
        // root is null until start() has run, hence the check.
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    @Override
    public List<View> getViews() {
        List<View> list = new ArrayList<>();
        list.add(view);
        return list;
    }

    @Override
    public List<View> getSecondaryViews() {
        List<View> views = new ArrayList<>();
        // root is added as is, so the list holds null before start().
        views.add(root);
        return views;
    }

    @Override
    public void updateProgress(long current, long duration) {

    }
}
