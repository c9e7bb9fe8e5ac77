/*
 * Runs the grid widget end to end under Robolectric. Each test boots the demo SDK, shows a grid
 * fragment through HostExample, waits for a card or the error view, then drives scrolls, clicks or
 * connectivity broadcasts. Expected titles come from the server's own JSON files via
 * serverTitles(), so cards are checked against server order rather than fixed strings. Tests run
 * in name order so that a0 comes first. Tests that break loading swap the dpsdk.host system
 * property, and a0 restores it in finally. idle() is called between polls so main-looper tasks and
 * other threads can progress.
 */
package com.bytedance.sdk.dp.proguard.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.byted.dpsdkx.R;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The grid widget from the host's start, against the content server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GridTest {

    /**
     * Runs before every test; asserting the start result makes a failed SDK boot fail here rather
     * than as a later timeout.
     */
    @Before
    public void start() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
    }

    /**
     * First, as the SDK's connectivity receiver is registered once per process, by the first grid
     * shown; its page requests fail, so the server's feed is left to the next tests as it was.
     */
    @Test
    public void a0_leavingWifiShowsTheNoWifiTip() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The shadow decides which active network the SDK reads; starting on Wi-Fi makes the later
        // switch to mobile a real change for the receiver.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String host = System.getProperty("dpsdk.host");
        // Appending a path segment keeps the same server but makes the grid's page requests miss,
        // so the grid ends on its error view.
        System.setProperty("dpsdk.host", host + "/nowhere");
        try {
            Activity activity = openGrid();
            assertEquals("ttdp_grid_error_view", HostExample.waitFor(activity, "ttdp_grid_error_view"));
            // Switching the shadow to TYPE_MOBILE and then broadcasting CONNECTIVITY_ACTION is
            // what drives the registered receiver; idle() lets the toast be posted on the main
            // looper before it is read.
            network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            idle();
            assertEquals("当前为非WiFi网络，请注意流量消耗", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so a failed assertion does not leave later tests pointed at the
            // missing path.
            System.setProperty("dpsdk.host", host);
        }
    }

    @Test
    public void a_gridShowsServerPageAndLoadMoreAppendsTheNextOne() throws Exception {
        Activity activity = openGrid();
        // The error view's id is passed as well; expecting the card id back means the first page
        // actually loaded.
        assertEquals("ttdp_grid_item_desc", HostExample.waitFor(activity, "ttdp_grid_item_desc", "ttdp_grid_error_view"));
        RecyclerView list = list(activity);
        List<FeedItem> first = cards(list);
        List<String> server = serverTitles();
        // The first card need not be the server's newest item, so its index in the server list is
        // found and each later card is checked at offset + i; with offset 2, card 0 must be server
        // title 2 and card 3 server title 5.
        int offset = server.indexOf(first.get(0).getTitle());
        assertTrue(first.size() > 1 && offset >= 0);
        for (int i = 0; i < first.size(); i++) {
            assertEquals(server.get(offset + i), first.get(i).getTitle());
        }
        assertEquals(first.get(0).getTitle(), text(activity, "ttdp_grid_item_desc"));
        // A hidden progress view confirms loading has finished, not just that some cards exist.
        assertEquals(View.GONE, activity.findViewById(R.id.ttdp_grid_progress).getVisibility());
        final List<String> inserted = new ArrayList<>();
        // Adapter count before load-more, including any non-card rows; it is the position where
        // the next page is expected to be inserted.
        final int shown = list.getAdapter().getItemCount();
        // Each insertion is recorded as "start+count", so the later check proves load-more made
        // exactly one insert at the end rather than a reset or several inserts.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });

        // Scrolling far past the end triggers load-more; the loop then polls up to 300 times until
        // the card count grows.
        list.scrollBy(0, 10000);
        for (int i = 0; i < 300 && cards(list).size() == first.size(); i++) {
            idle();
        }
        List<FeedItem> all = cards(list);
        assertTrue(all.size() > first.size());
        // The first page must stay unchanged at the front of the list.
        assertEquals(first, all.subList(0, first.size()));
        // With 10 rows shown before and 18 after, the only recorded insert must be "[10+8]".
        assertEquals("[" + shown + "+" + (list.getAdapter().getItemCount() - shown) + "]", inserted.toString());
        for (int i = first.size(); i < all.size(); i++) {
            assertEquals(server.get(offset + i), all.get(i).getTitle());
        }
    }

    @Test
    public void b_dislikeTakesTheCardOutAndIsLogged() throws Exception {
        Activity activity = openGrid();
        assertEquals("ttdp_grid_item_desc", HostExample.waitFor(activity, "ttdp_grid_item_desc", "ttdp_grid_error_view"));
        RecyclerView list = list(activity);
        List<FeedItem> before = cards(list);
        // Clicks the close control of the first shown card; the popup that opens is taken from the
        // application shadow, and its content's first child is the option clicked next.
        HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_grid_item_close").performClick();
        PopupWindow popup = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        idle();

        List<FeedItem> after = cards(list);
        // Only the first card may be gone, with the rest kept in order, which ties the close
        // control to the first card.
        assertEquals(before.subList(1, before.size()), after);
        assertFalse(popup.isShowing());
        assertEquals("将减少此类内容推荐", ShadowToast.getTextOfLatestToast());
        IAppLogInstance.Event logged = null;
        // The event may be logged after the click returns, so the log instance's events are
        // rescanned up to 100 times, matched by name and by the removed card's group id.
        for (int i = 0; i < 100 && logged == null; i++) {
            for (IAppLogInstance.Event event : AppLog.getInstance().getEvents()) {
                if ("rt_dislike".equals(event.name) && event.params.optLong("group_id") == before.get(0).getGroupId()) {
                    logged = event;
                }
            }
            idle();
        }
        assertTrue("no rt_dislike event", logged != null);
    }

    @Test
    public void c_failedLoadShowsErrorViewAndRetryLoads() throws Exception {
        String host = System.getProperty("dpsdk.host");
        // Points the SDK at a local address the test expects to fail, so the first load ends on
        // the error view.
        System.setProperty("dpsdk.host", "http://127.0.0.1:9");
        Activity activity = openGrid();
        assertEquals("ttdp_grid_error_view", HostExample.waitFor(activity, "ttdp_grid_item_desc", "ttdp_grid_error_view"));
        // Restored before retry so the retry's request reaches the working server; otherwise the
        // retry would fail the same way.
        System.setProperty("dpsdk.host", host);
        HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_error_view_retry").performClick();
        assertEquals("ttdp_grid_item_desc", HostExample.waitFor(activity, "ttdp_grid_item_desc"));
    }

    @Test
    public void d_adCellShowsAndHostHearsItsShow() throws Exception {
        final List<String> heard = new ArrayList<>();
        // The listener records each show with its ad_id; the grid code id set here is the id
        // expected back.
        Activity activity = HostExample.showFragment(DPSdk.factory().createGrid(DPWidgetGridParams.obtain().scene("grid_test")
                .adGridCodeId("grid_ad_test").adListener(new IDPAdListener() {
                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        heard.add("show " + map.get("ad_id"));
                    }
                })).getFragment());
        assertEquals("ttdp_grid_item_ad_frame", HostExample.waitFor(activity, "ttdp_grid_item_ad_frame"));
        // The show callback can arrive after the ad frame appears, so it is polled up to 50 times.
        for (int i = 0; i < 50 && heard.isEmpty(); i++) {
            idle();
        }
        // Exactly one show must be heard, carrying the configured code id.
        assertEquals("[show grid_ad_test]", heard.toString());
    }

    @Test
    public void e_adFillFailureTellsTheHostTheSlotAndItsPositions() throws Exception {
        final List<Map<String, Object>> heard = new ArrayList<>();
        HostExample.showFragment(DPSdk.factory().createGrid(DPWidgetGridParams.obtain().scene("grid_test")
                .adGridCodeId("").adListener(new IDPAdListener() {
                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        heard.add(map);
                    }
                })).getFragment());
        for (int i = 0; i < 300 && heard.isEmpty(); i++) {
            idle();
        }
        // Copying into a TreeSet sorts the keys, so the map's own key order does not affect the
        // comparison.
        assertEquals("[ad_first_pos, ad_follow_pos, ad_follow_sep, ad_id]", new TreeSet<>(heard.get(0).keySet()).toString());
        assertEquals("", heard.get(0).get("ad_id"));
    }

    private static Activity openGrid() {
        return HostExample.showFragment(DPSdk.factory().createGrid(DPWidgetGridParams.obtain().scene("grid_test")).getFragment());
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_grid_recycler_view");
    }

    /**
     * Keeps only FeedItem entries from the adapter's items, dropping other rows such as ad cells,
     * so comparisons count content cards only.
     */
    private static List<FeedItem> cards(RecyclerView list) {
        List<FeedItem> cards = new ArrayList<>();
        for (Object item : ((GridAdAdapter) list.getAdapter()).getItems()) {
            if (item instanceof FeedItem) {
                cards.add((FeedItem) item);
            }
        }
        return cards;
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) HostExample.shownView(activity.getWindow().getDecorView(), idName)).getText().toString();
    }

    /**
     * idleFor advances the main looper's clock by 20 ms and runs tasks due by then; the real sleep
     * gives work on other threads wall-clock time to deliver.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }

    /** The titles of the grid's category (hotsoon_video) in the server's files, newest first. */
    private static List<String> serverTitles() throws Exception {
        // Items of the category are merged from both files before sorting, so the order spans both
        // pages' data.
        List<JSONObject> items = new ArrayList<>();
        for (String file : new String[] {"data.json", "grid.json"}) {
            JSONArray array = HostExample.serverData(file).getJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                if ("hotsoon_video".equals(array.getJSONObject(i).getString("category"))) {
                    items.add(array.getJSONObject(i));
                }
            }
        }
        // Newest first by publish_time; an item without one counts as 0 and sorts last.
        items.sort((a, b) -> Long.compare(b.optLong("publish_time"), a.optLong("publish_time")));
        List<String> titles = new ArrayList<>();
        for (JSONObject item : items) {
            titles.add(item.optString("title"));
        }
        return titles;
    }
}
