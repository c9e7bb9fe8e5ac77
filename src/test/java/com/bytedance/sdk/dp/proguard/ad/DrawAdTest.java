/*
 * Starts the SDK and reads draw_ad_first_pos from the server's data.json settings. It then opens a
 * draw feed whose ad listener records each callback as a string in heard. One test pages up to the
 * ad and checks request, show and click. The other uses an empty ad code id and checks that the
 * feed holds no ad item and that both failures are reported.
 */
package com.bytedance.sdk.dp.proguard.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.draw.DrawAdapter;
import com.bytedance.sdk.dp.proguard.draw.DrawPager;
import com.bytedance.sdk.dp.proguard.model.AdPlaceholderItem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The draw feed's ad from the host's start: the ad SDK's stand-in fills the slot of the params'
 * draw ad code id, and the feed puts the ad where the server's settings say.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawAdTest {

    /**
     * Callback log such as "request draw_ad_test", "show draw_ad_test" or "fill fail". JUnit
     * creates a new instance per test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The setting is 1-based and the pager index is one less.
     */
    private int adPosition;

    @Before
    public void start() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
        adPosition = HostExample.serverData("data.json").getJSONObject("settings").getInt("draw_ad_first_pos");
    }

    @Test
    public void adShowsAtSettingsPositionAndListenerHearsShowAndClick() throws Exception {
        Activity activity = openFeed("draw_ad_test");
        View root = activity.getWindow().getDecorView();
        DrawPager pager = (DrawPager) HostExample.shownView(root, "ttdp_draw_pager");
        // Each page before the ad must show a video name, not the ad frame. waitFor's result names
        // the view that appeared.
        for (int i = 0; i < adPosition - 1; i++) {
            pager.setCurrentItem(i, false);
            assertEquals("ttdp_draw_item_name", HostExample.waitFor(activity, "ttdp_draw_item_name", "ttdp_draw_item_ad_frame"));
        }
        // The ad is requested by the time the feed opens, but it is not shown before its page is
        // reached.
        assertTrue(heard.contains("request draw_ad_test"));
        assertFalse(heard.contains("show draw_ad_test"));

        // With a setting of 3, the ad sits on the third page, at index 2.
        pager.setCurrentItem(adPosition - 1, false);
        // On the ad's page the ad frame must appear, and the adapter must hold a placeholder at
        // that index.
        assertEquals("ttdp_draw_item_ad_frame", HostExample.waitFor(activity, "ttdp_draw_item_ad_frame", "ttdp_draw_item_name"));
        assertTrue(((DrawAdapter) pager.getAdapter()).getDataAt(adPosition - 1) instanceof AdPlaceholderItem);
        // Advances the main looper by 300 ms so that posted show work runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(heard.contains("show draw_ad_test"));

        ((ViewGroup) HostExample.shownView(root, "ttdp_draw_item_ad_frame")).getChildAt(0).performClick();
        // Clicking the ad frame's first child must reach the listener's click callback.
        assertTrue(heard.contains("click draw_ad_test"));
    }

    @Test
    public void fillFailureLeavesFeedWithoutAd() throws Exception {
        // An empty ad code id makes the fill fail.
        Activity activity = openFeed("");
        DrawPager pager = (DrawPager) HostExample.shownView(activity.getWindow().getDecorView(), "ttdp_draw_pager");
        pager.setCurrentItem(adPosition - 1, false);
        assertEquals("ttdp_draw_item_name", HostExample.waitFor(activity, "ttdp_draw_item_name", "ttdp_draw_item_ad_frame"));
        // Every item is checked, not only the ad's page, so a placeholder at any index fails the
        // test.
        for (Object item : ((DrawAdapter) pager.getAdapter()).getItems()) {
            assertFalse(item instanceof AdPlaceholderItem);
        }
        assertTrue(heard.contains("request fail"));
        assertTrue(heard.contains("fill fail"));
    }

    /** The feed of the factory's draw widget with this ad code id, once it shows a video. */
    private Activity openFeed(String adCodeId) throws InterruptedException {
        // The listener is created here and writes into this instance's heard, so each test sees
        // only its own feed's callbacks.
        Activity activity = HostExample.showFragment(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()
                .adCodeId(adCodeId).adListener(new IDPAdListener() {
                    @Override
                    public void onDPAdRequestSuccess(Map<String, Object> map) {
                        heard.add("request " + map.get("ad_id"));
                    }

                    @Override
                    public void onDPAdRequestFail(int code, String msg, Map<String, Object> map) {
                        heard.add("request fail");
                    }

                    @Override
                    public void onDPAdFillFail(Map<String, Object> map) {
                        heard.add("fill fail");
                    }

                    @Override
                    public void onDPAdShow(Map<String, Object> map) {
                        heard.add("show " + map.get("ad_id"));
                    }

                    @Override
                    public void onDPAdClicked(Map<String, Object> map) {
                        heard.add("click " + map.get("ad_id"));
                    }
                })).getFragment());
        // Waits until a video name shows. If the error view appears first, the assertion fails.
        assertEquals("ttdp_draw_item_name", HostExample.waitFor(activity, "ttdp_draw_item_name", "ttdp_draw_error_view"));
        return activity;
    }
}
