/*
 * Drives video reporting from the draw feed end to end, on Robolectric, against the content server
 * that HostExample.server() exposes. Before each test the demo SDK is started and a draw fragment
 * is shown with a listener that records every report result. A test then taps the share icon,
 * picks the 举报 row in the sheet, and drives the report screen that the tap starts. One test picks
 * a reason and commits, then checks the host callback, the toast, that the screen closes and the
 * request the server stored. The other commits with no reason and checks that nothing reaches the
 * host or the server.
 */
package com.bytedance.sdk.dp.proguard.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.draw.DrawAdapter;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Reporting a video from the draw feed's share sheet, against the content server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Each entry is "<isSucceed> <map>", appended when onDPReportResult fires, so its toString
     * shows every callback in order.
     */
    private final List<String> hostResults = new ArrayList<>();
    private FragmentActivity feed;

    @Before
    public void start() throws Exception {
        // The SDK must be started before DPSdk.factory() can build the draw widget.
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
        feed = HostExample.showFragment(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().listener(new IDPDrawListener() {
            @Override
            public void onDPReportResult(boolean isSucceed, Map<String, Object> map) {
                hostResults.add(isSucceed + " " + map);
            }
        })).getFragment());
        // If the feed's error view is what comes back instead of an item name, setup fails here,
        // before any report is tried.
        assertEquals("ttdp_draw_item_name", HostExample.waitFor(feed, "ttdp_draw_item_name", "ttdp_draw_error_view"));
    }

    @Test
    public void reportWithReasonIsKeptByServerAndHostHearsSuccess() throws Exception {
        // Read before opening the report screen, so the group id belongs to the video whose share
        // icon is tapped.
        FeedItem item = currentItem();
        // Reports already stored by earlier tests in the same process stay on the server, so the
        // test checks for exactly one more and reads the entry at index before.
        int before = HostExample.server().share.reports().size();
        Activity report = openReportScreen();
        // Clicking the first reason row selects it, which is what enables the commit button.
        View reason = ((RecyclerView) view(report, "ttdp_report_list")).getChildAt(0);
        reason.performClick();
        View commit = view(report, "ttdp_btn_report_commit");
        assertTrue(commit.isEnabled());
        commit.performClick();
        // Polls at most 200 rounds of about 40 ms each (about 8 s), and stops as soon as the
        // listener has fired.
        for (int i = 0; i < 200 && hostResults.isEmpty(); i++) {
            idle();
        }
        // The success map must carry the reported item's group_id and nothing else.
        assertEquals("[true {group_id=" + item.getGroupId() + "}]", hostResults.toString());
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        List<Map<String, String>> reports = HostExample.server().share.reports();
        assertEquals(before + 1, reports.size());
        Map<String, String> kept = reports.get(before);
        assertEquals(String.valueOf(item.getGroupId()), kept.get("group_id"));
        // The stored request must carry these exact source and report_type values.
        assertEquals("2208", kept.get("source"));
        assertEquals("318", kept.get("report_type"));
    }

    @Test
    public void noReasonChosenSendsNothing() throws Exception {
        int before = HostExample.server().share.reports().size();
        Activity report = openReportScreen();
        View commit = view(report, "ttdp_btn_report_commit");
        // performClick runs a view's click listener even when the view is disabled, so the tap
        // below also checks that the screen's own handler refuses to send without a reason.
        assertFalse(commit.isEnabled());
        commit.performClick();
        // Gives any request about 800 ms to show up before checking that none was made.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertTrue(hostResults.isEmpty());
        assertFalse(report.isFinishing());
        assertEquals(before, HostExample.server().share.reports().size());
    }

    /** Taps the share button, then the sheet's report option, and opens the screen it starts. */
    private Activity openReportScreen() throws Exception {
        // The idle lets the share sheet's dialog show before it is read back.
        HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_share_icon").performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        option((ViewGroup) sheet.findViewById(com.byted.dpsdkx.R.id.ttdp_recycler_view), "举报").performClick();
        // Picking an option must dismiss the sheet itself.
        assertFalse(sheet.isShowing());
        Activity report = HostExample.openStartedActivity();
        // The report list must show before the screen is returned, or the tests would query views
        // that are not there yet.
        assertEquals("ttdp_report_list", HostExample.waitFor(report, "ttdp_report_list"));
        return report;
    }

    /**
     * Searches the sheet's rows in order by their ttdp_tv_title text. It throws an AssertionError
     * naming the title when no row matches, so a renamed option fails with a readable message.
     */
    private static View option(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(com.byted.dpsdkx.R.id.ttdp_tv_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no option " + title);
    }

    private FeedItem currentItem() {
        com.bytedance.sdk.dp.proguard.draw.DrawPager pager = (com.bytedance.sdk.dp.proguard.draw.DrawPager)
                HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_pager");
        // Takes the adapter item at the pager's current index. An item there that is not a
        // FeedItem would throw ClassCastException.
        return (FeedItem) ((DrawAdapter) pager.getAdapter()).getItems().get(pager.getCurrentItem());
    }

    private static View view(Activity activity, String idName) {
        return HostExample.shownView(activity.getWindow().getDecorView(), idName);
    }

    private static void idle() throws InterruptedException {
        // Runs main-looper tasks due within the next 20 ms of paused time, then sleeps 20 ms of
        // real time so that work on other threads can finish and post back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }
}
