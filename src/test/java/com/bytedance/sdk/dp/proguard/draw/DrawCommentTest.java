package com.bytedance.sdk.dp.proguard.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import com.byted.dpsdkx.R;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.core.business.web.DPWebView;
import com.bytedance.sdk.dp.example.HostExample;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.jsbridge.JsBridge;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The draw feed's comment button opens the comment panel on the item's comment page; a comment
 * from the panel's input reaches the server and its count, an empty one is refused, and the page's
 * delete call deletes one's own comment only.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawCommentTest {

    @Test
    public void commentPanelPostsAndDeletes() throws Exception {
        View root = openCommentPanel().requireActivity().getWindow().getDecorView();
        DPWebView web = root.findViewById(R.id.ttdp_draw_comment_web);
        String pageUrl = shadowOf(web).getLastLoadedUrl();
        // The web view reports the page loaded (no page runs under Robolectric: the calls its
        // script makes are made below).
        shadowOf(web).getWebViewClient().onPageStarted(web, pageUrl, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
        assertNull(shown(root, R.id.ttdp_loading_view));
        assertTrue(pageUrl, pageUrl.startsWith(HostExample.server().baseUrl() + "/a"));
        String groupId = pageUrl.replaceAll(".*/a(\\d+)/comment/.*", "$1");
        assertTrue(HostExample.get(pageUrl).contains("DPJsBridge"));
        int count = list(groupId).getInt("comment_count");
        TextView title = (TextView) shown(root, R.id.ttdp_draw_comment_title);
        assertEquals(count + "条评论", title.getText().toString());

        // An empty comment stays in the dialog and is not sent.
        shown(root, R.id.fl_comment).performClick();
        idle(100);
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.iv_submit).performClick();
        assertEquals("表达你的态度再评论吧", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        assertEquals(count, list(groupId).getInt("comment_count"));

        ((EditText) input.findViewById(R.id.et_input)).setText("  Nice colours  ");
        input.findViewById(R.id.iv_submit).performClick();
        assertFalse(input.isShowing());
        waitFor(() -> title.getText().toString().equals((count + 1) + "条评论"));
        JSONObject mine = list(groupId).getJSONArray("data").getJSONObject(0);
        assertEquals("Nice colours", mine.getString("text"));
        assertTrue(mine.getBoolean("is_mine"));
        assertEquals(count + 1, list(groupId).getInt("comment_count"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"event\":\"addComment\""));
        assertEquals(String.valueOf(count + 1), ((TextView) shown(root, R.id.ttdp_draw_item_comment)).getText().toString());

        // The page's delete call: someone else's comment is refused, one's own is deleted.
        JSONArray comments = list(groupId).getJSONArray("data");
        String other = comments.getJSONObject(comments.length() - 1).getString("comment_id_str");
        deleteFromPage(web, other, "cb1");
        waitFor(() -> "删除失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count + 1, list(groupId).getInt("comment_count"));

        deleteFromPage(web, mine.getString("comment_id_str"), "cb2");
        waitFor(() -> title.getText().toString().equals(count + "条评论"));
        assertEquals(count, list(groupId).getInt("comment_count"));
        assertFalse(list(groupId).toString().contains("Nice colours"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"callbackId\":\"cb2\""));
    }

    @Test
    public void commentSentJustBeforePanelClosesStillCountsOnItem() throws Exception {
        Fragment feed = openCommentPanel();
        View root = feed.requireActivity().getWindow().getDecorView();
        String pageUrl = shadowOf((DPWebView) root.findViewById(R.id.ttdp_draw_comment_web)).getLastLoadedUrl();
        String groupId = pageUrl.replaceAll(".*/a(\\d+)/comment/.*", "$1");
        int count = list(groupId).getInt("comment_count");

        shown(root, R.id.fl_comment).performClick();
        idle(100);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText("Sent while leaving");
        input.findViewById(R.id.iv_submit).performClick();
        // The panel goes before the server's reply is handled on the main thread.
        Fragment panel = feed.getChildFragmentManager().findFragmentByTag("dp_draw_comment_tag");
        feed.getChildFragmentManager().beginTransaction().remove(panel).commitNow();
        assertNull(root.findViewById(R.id.ttdp_draw_comment_web));

        waitFor(() -> String.valueOf(count + 1).equals(((TextView) shown(root, R.id.ttdp_draw_item_comment)).getText().toString()));
        assertEquals(count + 1, list(groupId).getInt("comment_count"));
    }

    /** What the page's script does for a delete tap: the bridge call, then the dialog's delete. */
    /** The draw feed in an activity, with the comment panel of its first item open. */
    private static Fragment openCommentPanel() throws Exception {
        HostExample.server();
        // The SDK is one per process: another test may have started it already.
        if (!DPSdk.isStartSuccess()) {
            assertEquals("start succeeded: sdk启动成功", HostExample.startDemoSdk(ApplicationProvider.getApplicationContext()));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment feed = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain()).getFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> shown(root, R.id.ttdp_draw_item_comment_icon) != null);

        // The comment button opens the panel on the server's page of this item.
        shown(root, R.id.ttdp_draw_item_comment_icon).performClick();
        waitFor(() -> root.findViewById(R.id.ttdp_draw_comment_web) != null);
        return feed;
    }

    private static void deleteFromPage(DPWebView web, String commentId, String callbackId) throws InterruptedException {
        JsBridge bridge = (JsBridge) shadowOf(web).getJavascriptInterface(JsBridge.NAME);
        bridge.call("{\"func\":\"deleteComment\",\"params\":{\"commentId\":\"" + commentId
                + "\"},\"callbackId\":\"" + callbackId + "\"}");
        idle(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
    }

    private static JSONObject list(String groupId) throws Exception {
        return new JSONObject(HostExample.get(HostExample.server().baseUrl() + "/comment/list?group_id=" + groupId
                + "&access_token=" + TokenManager.getInstance().getToken()));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms);
    }

    /** The view with the id that is on screen, or null. */
    private static View shown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
