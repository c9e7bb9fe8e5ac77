/*
 * Hosts ReportFragment for the params that start hands to ActivityLaunches and onCreate takes
 * back; without them the activity closes at once. The fragment gets a copy of the params whose
 * listener forwards click, cancel and result to the caller's listener, and a successful result
 * also finishes the activity. The taken params are kept in mLaunch and returned as the retained
 * non-configuration instance.
 */
package com.bytedance.sdk.dp.core.act;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.base.BaseFragment;
import com.bytedance.sdk.dp.proguard.report.FeedbackParams;
import com.bytedance.sdk.dp.proguard.report.ReportFragment;

import java.util.Map;

/**
 * The report form (ReportFragment) for a video or an author; the result goes to the params'
 * listener, and a report sent closes the screen.
 */
public class DPReportActivity extends FragmentActivity {

    public static void start(FeedbackParams params) {
        if (params == null) {
            return;
        }
        ActivityLaunches.start(DPReportActivity.class, params);
    }

    /**
     * Set only once params are taken; returned by onRetainCustomNonConfigurationInstance, so the
     * object is kept across a configuration change.
     */
    private FeedbackParams mLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FeedbackParams params = ActivityLaunches.take(this);
        if (params == null) {
            finish();
            return;
        }
        mLaunch = params;
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_act_report, "layout", "ttdp_act_report"));
        // The fragment gets a copy so the caller's params keep their own listener; each forwarding
        // callback checks params.listener for null, since the caller may not set one.
        ReportFragment fragment = ReportFragment.newInstance(true).setParams(FeedbackParams.copyOf(params)
                .setListener(new FeedbackParams.Callback() {
                    @Override
                    public void onClick(BaseFragment f) {
                        if (params.listener != null) {
                            params.listener.onClick(f);
                        }
                    }

                    @Override
                    public void onCancel(BaseFragment f) {
                        if (params.listener != null) {
                            params.listener.onCancel(f);
                        }
                    }

                    @Override
                    public void onResult(boolean ok, Map<String, Object> extras) {
                        if (params.listener != null) {
                            params.listener.onResult(ok, extras);
                        }
                        // Finishing only when ok keeps the form open after a failed send.
                        if (ok) {
                            finish();
                        }
                    }
                }));
        // replace drops any fragment already in the container, and commitNow attaches the new one
        // before onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(ZeusTransformUtils.mapRes(R.id.ttdp_report_container, "id", "ttdp_report_container"),
                        fragment.getFragment())
                .commitNow();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mLaunch;
    }
}
