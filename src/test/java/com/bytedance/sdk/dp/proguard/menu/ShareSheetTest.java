/*
 * Exercises the draw feed's share sheet. start() boots the demo SDK and shows a draw fragment,
 * waiting for the first item's name, and keeps the activity in the feed field each test uses. Each
 * test clicks the current item's share icon, takes the latest dialog, and picks an option by its
 * position in the sheet's recycler view, whose order the first test asserts. Results are checked
 * on the clipboard, the settings singleton and the server's share records.
 */
package com.bytedance.sdk.dp.proguard.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.draw.DrawAdapter;
import com.bytedance.sdk.dp.proguard.draw.DrawPager;
import com.bytedance.sdk.dp.proguard.model.FeedItem;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The draw feed's share sheet, against the content server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    /**
     * Set by start() before every test; all tests read views from this activity.
     */
    private FragmentActivity feed;

    @Before
    public void start() throws Exception {
        assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
        feed = HostExample.showFragment(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()).getFragment());
        // Expecting the item name rather than the error view means the feed's first page loaded.
        assertEquals("ttdp_draw_item_name", HostExample.waitFor(feed, "ttdp_draw_item_name", "ttdp_draw_error_view"));
    }

    @Test
    public void copyLinkPutsTheItemsShortLinkOnTheClipboard() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DrawPager pager = (DrawPager) HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_pager");
        // The on-screen item is the adapter entry at the pager's current position, captured before
        // the sheet opens so the copied link can be matched to it.
        FeedItem item = (FeedItem) ((DrawAdapter) pager.getAdapter()).getItems().get(pager.getCurrentItem());

        HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_share_icon").performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup options = (ViewGroup) sheet.findViewById(com.byted.dpsdkx.R.id.ttdp_recycler_view);
        // The options the server's settings give, in their order, less those this sheet lacks.
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < options.getChildCount(); i++) {
            titles.append(((TextView) options.getChildAt(i).findViewById(com.byted.dpsdkx.R.id.ttdp_tv_title)).getText()).append(' ');
        }
        assertEquals("复制链接 举报 不感兴趣 隐私设置 ", titles.toString());

        // Child 0 is the first title asserted above.
        options.getChildAt(0).performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip may be set by later work rather than during the click, so it is polled up to
        // 200 times.
        for (int i = 0; i < 200 && !clipboard.hasPrimaryClip(); i++) {
            idle();
        }
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        String prefix = HostExample.server().baseUrl() + "/s/";
        assertTrue(link, link.startsWith(prefix));
        // The server resolves the code after "/s/" back to its target; for a link ending "/s/abc",
        // target("abc") must equal the item's share URL.
        assertEquals(item.getShareUrl(), HostExample.server().share.target(link.substring(prefix.length())));
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacySettingSwitchesPersonalRecommendation() throws Exception {
        HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_share_icon").performClick();
        idle();
        ViewGroup options = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.byted.dpsdkx.R.id.ttdp_recycler_view);
        // Child 3 is the fourth title in the order asserted by the copy-link test.
        options.getChildAt(3).performClick();
        Activity privacy = HostExample.openStartedActivity();
        Switch personalRec = (Switch) HostExample.shownView(privacy.getWindow().getDecorView(), "ttdp_privacy_personal_rec");
        assertTrue(personalRec.isChecked());
        // Turning the checked switch off must store status 0 in the settings singleton.
        personalRec.performClick();
        assertEquals(0, SettingsManager.getInstance().getPersonalRecStatus());
    }

    @Test
    public void dislikeReachesTheServer() throws Exception {
        DrawPager pager = (DrawPager) HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_pager");
        FeedItem item = (FeedItem) ((DrawAdapter) pager.getAdapter()).getItems().get(pager.getCurrentItem());
        HostExample.shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_share_icon").performClick();
        idle();
        ViewGroup options = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(com.byted.dpsdkx.R.id.ttdp_recycler_view);
        options.getChildAt(2).performClick();
        // The server keeps dislikes per user, so the user is looked up from the token the SDK
        // currently holds; the loop polls because the request completes asynchronously.
        String user = HostExample.server().userForToken(TokenManager.getInstance().getToken());
        for (int i = 0; i < 200 && !HostExample.server().share.disliked(user, item.getGroupId()); i++) {
            idle();
        }
        assertTrue(HostExample.server().share.disliked(user, item.getGroupId()));
    }

    /**
     * Advances the main looper's clock by 20 ms and also sleeps 20 ms of real time so other
     * threads can finish their part.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Thread.sleep(20);
    }
}
