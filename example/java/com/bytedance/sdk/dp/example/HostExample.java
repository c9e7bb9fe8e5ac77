package com.bytedance.sdk.dp.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.test.core.app.ApplicationProvider;
import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.bytedance.sdk.dp.DPDramaDetailConfig;
import com.bytedance.sdk.dp.DPWidgetBannerParams;
import com.bytedance.sdk.dp.DPWidgetDramaDetailParams;
import com.bytedance.sdk.dp.DPWidgetDramaHomeParams;
import com.bytedance.sdk.dp.DPWidgetDrawParams;
import com.bytedance.sdk.dp.DPWidgetGridParams;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.IDPAdListener;
import com.bytedance.sdk.dp.IDPDrawListener;
import com.bytedance.sdk.dp.IDPQuizHandler;
import com.bytedance.sdk.dp.DPWidgetInnerPushParams;
import com.bytedance.sdk.dp.DPWidgetUniversalParams;
import com.bytedance.sdk.dp.DPWidgetUserProfileParam;
import com.bytedance.sdk.dp.DPWidgetVideoCardParams;
import com.bytedance.sdk.dp.DPWidgetVideoSingleCardParams;
import com.bytedance.sdk.dp.IDPElement;
import com.bytedance.sdk.dp.IDPNativeData;
import com.bytedance.sdk.dp.IDPWidget;
import com.bytedance.sdk.dp.IDPWidgetFactory;
import com.alralin.adclog.AdCLog;
import com.alralin.adclog.AdLogger;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.IAppLogInstance;
import com.alralin.adclog.MessageCenter;
import com.bytedance.sdk.dp.proguard.settings.SettingsManager;
import com.bytedance.sdk.dp.IDPNativeCpsDataListener;
import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.utils.AppLogHelper;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.AdCLogSwitch;
import commandserver.CommandServer;
import contentserver.ContentServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part, under Robolectric: starts the content server's stand-in, writes the SDK's
 * config file, starts the SDK and prints the result.
 * Options: -Dapp_id=... and -Dpartner=... go into the config file.
 * -Dwidget=draw then shows the draw video feed and prints what its screen shows; -Dwidget=author
 * opens the author page of the feed's first video from its avatar and prints that page.
 * -Dwidget=draw then shows the draw video feed and prints what its screen shows; banner, innerpush,
 * videocard (-Dstyle=1..4), singlecard (-Dstyle=0 pop, 1 in-flow) and universal show that card
 * element; drama_home shows the drama home, drama_detail (-Ddrama_id=..., -Depisodes=...) plays a drama's
 * episodes in order.
 * grid and double show the grid and the double-column feed, then open the player from
 * the first card. profile likes the feed's first video, follows its author, watches a drama and
 * prints the user's profile.
 * adclog turns the remote log on in the content server's settings (-Dadclog_switch=0: off),
 * uploads a logged line (-Dline=...) and feeds the command server one route command
 * (-Dcommand=...); products searches products (-Dkeyword=...).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private static ContentServer server;

    /**
     * One content server per run: the SDK keeps the host it first talked to.
     */
    public static synchronized ContentServer server() {
        if (server == null) {
            server = ContentServer.start(0);
            System.setProperty("dpsdk.host", server.baseUrl());
        }
        return server;
    }

    public static File writeConfig(Context context, String appId, String partner) throws IOException {
        File config = new File(context.getFilesDir(), "dpsdk_config.json");
        String json = "{\"site_id\":\"5000001\",\"partner\":\"" + partner
                + "\",\"secure_key\":\"7c3e91a4d25f4b08a6e1f0c93b58d7e2\",\"app_id\":\"" + appId + "\"}";
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return config;
    }

    /**
     * The start the tests share: the content server, then the SDK with app id 5001 and partner
     * dpsdk_demo.
     */
    public static String startDemoSdk(Context context) throws IOException, InterruptedException {
        server();
        return startSdk(context, writeConfig(context, "5001", "dpsdk_demo"));
    }

    /**
     * Starts the SDK and runs the main thread until the start listener hears the result.
     */
    public static String startSdk(Context context, File config) throws InterruptedException {
        final String[] result = new String[1];
        DPSdk.start(context, config.getPath(), new DPSdkConfig.Builder().build(),
                (success, message) -> result[0] = (success ? "start succeeded: " : "start failed: ") + message);
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0] == null ? "start did not finish" : result[0];
    }

    /** The host's ad listener: prints what it hears. */
    static final IDPAdListener AD_LISTENER = new IDPAdListener() {
        @Override
        public void onDPAdRequestSuccess(Map<String, Object> map) {
            System.out.println("ad loaded: " + map);
        }

        @Override
        public void onDPAdShow(Map<String, Object> map) {
            System.out.println("ad shown: " + map);
        }
    };

    /**
     * Asks the factory for the draw widget, shows its fragment in an activity, runs the main thread
     * until the feed shows a video (or its error view) and returns the visible view tree, then
     * swipes on and adds the trees of the first ad, ringtone card and quiz pages, and the quiz's
     * answers. The ad listener prints what it hears. Then it taps the first mix bar in the feed, in
     * the mix player that opens the mix bar again, and adds the rows of the mix panel.
     */
    public static String showDrawWidget() throws InterruptedException {
        IDPWidget widget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().scene("host_example")
                .listener(quizListener()).adCodeId("host_example_draw_ad").adListener(AD_LISTENER));
        FragmentActivity activity = showFragment(widget.getFragment());
        waitFor(activity, "ttdp_draw_item_name", "ttdp_draw_error_view");
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        printVisibleTree(root, 0, out);
        ViewPager pager = (ViewPager) shownView(root, "ttdp_draw_pager");
        // On until the first ad, ringtone card and quiz have each been printed.
        Set<String> printed = new HashSet<>();
        for (int i = 1; pager != null && i < pager.getAdapter().getCount() && printed.size() < 3; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            String shown = shownView(root, "ttdp_draw_item_ad_frame") != null ? "the ad"
                    : shownView(root, "ttdp_ringtone_title_text") != null ? "the ringtone card"
                    : shownView(root, "ttdp_question_container") != null ? "the quiz" : null;
            if (shown != null && printed.add(shown)) {
                out.append("-- page ").append(i + 1).append(", ").append(shown).append(":\n");
                printVisibleTree(root, 0, out);
            }
            if ("the quiz".equals(shown)) {
                out.append(answerQuiz((ViewGroup) shownView(root, "ttdp_question_container")));
            }
        }
        View mix = swipeTo(root, "ttdp_draw_mix_layout");
        if (mix != null) {
            mix.performClick();
            Activity player = openStartedActivity();
            waitFor(player, "ttdp_draw_item_player", "ttdp_draw_error_view");
            View playerRoot = player.getWindow().getDecorView();
            swipeTo(playerRoot, "ttdp_draw_mix_inner_layout").performClick();
            waitFor(player, "ttdp_video_title");
            out.append("-- the mix player's mix bar tapped, the mix panel:\n");
            printVisibleTree(shownView(playerRoot, "ttdp_draw_mix_list"), 0, out);
        }
        return out.toString();
    }

    /**
     * Swipes the draw pager from its first page on until a view with the id name is on screen;
     * returns that view, or null.
     */
    public static View swipeTo(View root, String idName) {
        ViewPager pager = (ViewPager) shownView(root, "ttdp_draw_pager");
        for (int i = 0; pager != null && i < pager.getAdapter().getCount() && shownView(root, idName) == null; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return shownView(root, idName);
    }

    /**
     * The host's draw listener with a plain quiz view: the question, then one line per option; a
     * tap on an option reports its index through the handler, which judges it right or wrong.
     */
    public static IDPDrawListener quizListener() {
        return new IDPDrawListener() {
            @Override
            public View onCreateQuizView(ViewGroup container) {
                LinearLayout view = new LinearLayout(container.getContext());
                view.setOrientation(LinearLayout.VERTICAL);
                return view;
            }

            @Override
            public void onQuizBindData(View view, String title, int answer, List<String> options,
                                       IDPQuizHandler handler, Map<String, Object> map) {
                LinearLayout quiz = (LinearLayout) view;
                quiz.removeAllViews();
                TextView question = new TextView(quiz.getContext());
                question.setText(title);
                quiz.addView(question);
                for (int i = 0; i < options.size(); i++) {
                    TextView option = new TextView(quiz.getContext());
                    option.setText((i + 1) + ". " + options.get(i));
                    final int index = i;
                    option.setOnClickListener(v -> handler.reportResult(index));
                    quiz.addView(option);
                }
            }
        };
    }

    /**
     * Taps each option of the shown quiz view, last to first, as a person would, and returns the
     * quiz_result events the SDK logged for them (is_correct: 1 for the right option).
     */
    public static String answerQuiz(ViewGroup container) throws InterruptedException {
        ViewGroup quiz = (ViewGroup) container.getChildAt(0);
        StringBuilder out = new StringBuilder();
        for (int i = quiz.getChildCount() - 1; i > 0; i--) {
            int logged = quizResults().size();
            quiz.getChildAt(i).performClick();
            for (int n = 0; n < 100 && quizResults().size() == logged; n++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            List<IAppLogInstance.Event> results = quizResults();
            out.append("quiz answered \"").append(((TextView) quiz.getChildAt(i)).getText()).append("\": ")
                    .append(results.size() > logged ? "quiz_result is_correct=" + results.get(logged).params.optInt("is_correct") : "nothing logged")
                    .append('\n');
        }
        return out.toString();
    }

    /** The quiz_result events the SDK sent to analytics so far. */
    public static List<IAppLogInstance.Event> quizResults() {
        List<IAppLogInstance.Event> results = new ArrayList<>();
        for (IAppLogInstance.Event event : AppLog.getInstance().getEvents()) {
            if ("quiz_result".equals(event.name)) {
                results.add(event);
            }
        }
        return results;
    }

    /**
     * Shows the draw widget, taps the first video's author avatar as a person would, opens the
     * author page that the tap starts, runs it until the author's works show (or its error view)
     * and returns that page's visible view tree.
     */
    public static String showAuthorPage() throws InterruptedException {
        IDPWidget widget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().scene("host_example"));
        FragmentActivity feed = showFragment(widget.getFragment());
        waitFor(feed, "ttdp_draw_item_name", "ttdp_draw_error_view");
        View avatar = shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_avatar");
        if (avatar == null) {
            return "no author avatar in the draw feed\n";
        }
        avatar.performClick();
        Activity page = openStartedActivity();
        waitFor(page, "ttdp_item_author2_like", "ttdp_author2_error");
        StringBuilder out = new StringBuilder();
        printVisibleTree(page.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    /**
     * Asks the factory for the grid (style 1) or the double-column feed (style 2), shows it, runs
     * the main thread until its cards show (or its error view, its ad cell after the first card)
     * and returns the visible view tree; then taps the first card as a person would and adds the
     * tree of the player that opens.
     */
    public static String showGridWidget(int style) throws InterruptedException {
        IDPWidget widget = DPSdk.factory().createGrid(DPWidgetGridParams.obtain().scene("host_example").cardStyle(style)
                .adGridCodeId("host_example_grid_ad").adListener(AD_LISTENER));
        FragmentActivity activity = showFragment(widget.getFragment());
        waitFor(activity, "ttdp_grid_item_desc", "ttdp_grid_error_view");
        StringBuilder out = new StringBuilder();
        printVisibleTree(activity.getWindow().getDecorView(), 0, out);
        View card = shownView(activity.getWindow().getDecorView(), "ttdp_grid_item_layout");
        if (card != null) {
            card.performClick();
            Activity player = openStartedActivity();
            if (player != null) {
                waitFor(player, "ttdp_draw_item_name", "ttdp_draw_error_view");
                out.append("-- the first card tapped, the player:\n");
                printVisibleTree(player.getWindow().getDecorView(), 0, out);
            }
        }
        return out.toString();
    }

    /**
     * Asks the factory for the news feed with channel tabs (tabs) or the single news feed, shows
     * it, runs the main thread until headlines show (or the error view) and returns the visible
     * view tree; then taps the first headline and adds the tree of the detail page it opens, and
     * scrolls the feed to its ad row and adds that tree.
     */
    public static String showNewsWidget(boolean tabs) throws InterruptedException {
        DPWidgetNewsParams params = DPWidgetNewsParams.obtain().scene("news")
                .channelCategory(System.getProperty("category", "news_headline"))
                .newsListAdCodeId("host_example_news_ad").adListener(AD_LISTENER);
        IDPWidget widget = tabs ? DPSdk.factory().createNewsTabs(params) : DPSdk.factory().createNewsOneTab(params);
        FragmentActivity activity = showFragment(widget.getFragment());
        waitFor(activity, "ttdp_news_title", "ttdp_news_error_view");
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        printVisibleTree(root, 0, out);
        View row = shownView(root, "ttdp_news_title");
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        if (row != null) {
            row.performClick();
            Activity detail = openStartedActivity();
            waitFor(detail, "ttdp_news_detail_related_title");
            out.append("-- the first headline's detail:\n");
            printVisibleTree(detail.getWindow().getDecorView(), 0, out);
        }
        RecyclerView list = (RecyclerView) shownView(root, "ttdp_news_rv");
        for (int i = 1; list != null && i < list.getAdapter().getItemCount() && shownView(root, "ttdp_news_item_ad_frame") == null; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        if (shownView(root, "ttdp_news_item_ad_frame") != null) {
            out.append("-- the feed scrolled to its ad row:\n");
            printVisibleTree(root, 0, out);
        }
        return out.toString();
    }

    /**
     * Shows the draw widget, taps the first video's share button as a person would and returns the
     * visible view tree of the share sheet that opens.
     */
    public static String showShareSheet() throws InterruptedException {
        IDPWidget widget = DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().scene("host_example"));
        FragmentActivity feed = showFragment(widget.getFragment());
        waitFor(feed, "ttdp_draw_item_name", "ttdp_draw_error_view");
        View share = shownView(feed.getWindow().getDecorView(), "ttdp_draw_item_share_icon");
        if (share == null) {
            return "no share button in the draw feed\n";
        }
        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (sheet == null || !sheet.isShowing()) {
            return "no share sheet\n";
        }
        StringBuilder out = new StringBuilder();
        printVisibleTree(sheet.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    /**
     * Asks the factory for the drama home (episodes 1-2 free, one episode per unlock), shows it and
     * runs the main thread until its hot dramas show (or its error hint); returns the visible view
     * tree.
     */
    public static String showDramaHome() throws InterruptedException {
        IDPWidget widget = DPSdk.factory().createDramaHome(DPWidgetDramaHomeParams.obtain()
                .detailConfig(DPDramaDetailConfig.obtain().freeSet(2).lockSet(1)));
        FragmentActivity activity = showFragment(widget.getFragment());
        waitFor(activity, "ttdp_drama_title", "ttdp_network_error_hint_drama_hot");
        // The grid's cards come with the feed page, after the hot list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StringBuilder out = new StringBuilder();
        printVisibleTree(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    /**
     * Asks the factory for the detail page of drama id (every episode free), shows it and prints
     * its first page, then lets the episodes play on: one line per episode as it comes on screen.
     */
    public static String showDramaDetail(long id, int episodes) throws InterruptedException {
        IDPWidget widget = DPSdk.factory().createDramaDetail(DPWidgetDramaDetailParams.obtain().id(id));
        FragmentActivity activity = showFragment(widget.getFragment());
        waitFor(activity, "ttdp_drama_draw_episode");
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        printVisibleTree(root, 0, out);
        String shown = null;
        for (int i = 0; i < 1500 && episodes > 0; i++) {
            TextView episode = (TextView) shownView(root, "ttdp_drama_draw_episode");
            String text = episode == null ? null : episode.getText().toString();
            if (text != null && !text.equals(shown)) {
                shown = text;
                episodes--;
                out.append("-- playing: ").append(((TextView) shownView(root, "ttdp_drama_draw_title")).getText())
                        .append(", ").append(text).append('\n');
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return out.toString();
    }

    /**
     * Shows the draw widget and, as a person would, likes its first video and follows its author,
     * and watches a drama's first episode;
     * then asks the factory for the user's profile and returns what it shows: the liked videos'
     * tab, the followed authors' tab and the dramas watched.
     */
    public static String showProfile() throws InterruptedException {
        FragmentActivity feed = showFragment(DPSdk.factory().createDraw(DPWidgetDrawParams.obtain().scene("host_example")).getFragment());
        waitFor(feed, "ttdp_draw_item_name", "ttdp_draw_error_view");
        View root = feed.getWindow().getDecorView();
        for (String idName : new String[]{"ttdp_draw_item_like_button", "ttdp_draw_item_follow"}) {
            View view = shownView(root, idName);
            if (view != null) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        showDramaDetail(Long.getLong("drama_id", 9100001L), 1);
        DPWidgetUserProfileParam params = DPWidgetUserProfileParam.get()
                .pageType(DPWidgetUserProfileParam.PageType.USER_HOME_PAGE).scene("host_example");
        params.mShowDramaHistory = true;
        FragmentActivity activity = showFragment(DPSdk.factory().createUserProfile(params).getFragment());
        waitFor(activity, "ttdp_like_count", "ttdp_profile_empty_text");
        StringBuilder out = new StringBuilder();
        printVisibleTree(activity.getWindow().getDecorView(), 0, out);
        ViewPager pager = (ViewPager) shownView(activity.getWindow().getDecorView(), "ttdp_user_home_page_view_pager");
        if (pager != null) {
            pager.setCurrentItem(1, false);
            waitFor(activity, "ttdp_user_name", "ttdp_profile_empty_text");
            out.append("-- the follow tab:\n");
            printVisibleTree(activity.getWindow().getDecorView(), 0, out);
            pager.setCurrentItem(2, false);
            waitFor(activity, "ttdp_drama_history_title", "ttdp_profile_empty_text");
            out.append("-- the drama history tab:\n");
            printVisibleTree(activity.getWindow().getDecorView(), 0, out);
        }
        return out.toString();
    }

    /**
     * The activity the SDK last asked to start (DPAuthor2Activity or DPDrawPlayActivity), created
     * and resumed as the system would; null when none was asked for.
     */
    public static Activity openStartedActivity() {
        Intent intent = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * What the factory's callback answered for an element widget.
     */
    public static class ElementResult implements IDPWidgetFactory.Callback {
        public IDPElement element;
        public Integer errorCode;
        public String errorMsg;

        @Override
        public void onError(int code, String msg) {
            errorCode = code;
            errorMsg = msg;
        }

        @Override
        public void onSuccess(IDPElement element) {
            this.element = element;
        }
    }

    /**
     * Asks the factory for the card element of that name (banner, innerpush, videocard, singlecard,
     * universal) and runs the main thread until its callback answers.
     */
    public static ElementResult loadElement(String widget, int style) throws InterruptedException {
        ElementResult result = new ElementResult();
        switch (widget) {
            case "banner":
                DPSdk.factory().loadBanner(DPWidgetBannerParams.obtain().scene("host_example"), result);
                break;
            case "innerpush":
                DPSdk.factory().loadInnerPush(DPWidgetInnerPushParams.obtain().scene("host_example"), result);
                break;
            case "videocard":
                DPSdk.factory().loadVideoCard(DPWidgetVideoCardParams.obtain().scene("host_example"),
                        style, result);
                break;
            case "singlecard":
                DPSdk.factory().loadVideoSingleCard(DPWidgetVideoSingleCardParams.obtain().scene("host_example"),
                        style, result);
                break;
            default:
                DPSdk.factory().loadUniversal(DPWidgetUniversalParams.obtain().scene("host_example"), result);
        }
        for (int i = 0; i < 500 && result.element == null && result.errorCode == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return result;
    }

    /**
     * Shows an element's view in an activity, as a host puts it in its layout; an inner push is
     * then shown for its duration.
     */
    public static Activity showElement(IDPElement element) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        content.addView(element.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(content);
        element.showInnerPush();
        element.reportShow();
        return activity;
    }

    /**
     * Loads the card element, shows it and returns what the screen shows; the universal card has no
     * view, so its items' data are listed instead.
     */
    public static String showElementWidget(String widget, int style, String... shownIds)
            throws InterruptedException {
        ElementResult result = loadElement(widget, style);
        if (result.element == null) {
            return "onError: " + result.errorCode + ", " + result.errorMsg + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (result.element.getView() == null) {
            for (IDPNativeData data : result.element.getApiDatas()) {
                out.append("IDPNativeData \"").append(data.getTitle()).append("\" by ").append(data.getUserName())
                        .append(", cover ").append(data.getCoverImageUrl()).append('\n');
            }
            return out.toString();
        }
        Activity activity = showElement(result.element);
        waitFor(activity, shownIds);
        printVisibleTree(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    public static FragmentActivity showFragment(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Runs the main thread, its clock moving on too so that layout passes and playback run, until
     * a view with one of the id names is on screen; returns that id name, or null after 30 s.
     */
    public static String waitFor(Activity activity, String... idNames) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (String idName : idNames) {
                if (isShown(root, idName)) {
                    return idName;
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static boolean isShown(View root, String idName) {
        return shownView(root, idName) != null;
    }

    /**
     * The view on screen with this id name (a text view only once it has text), or null.
     */
    public static View shownView(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : findShown(root, id);
    }

    private static View findShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return !(view instanceof TextView) || ((TextView) view).getText().length() > 0 ? view : null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One line per view on screen: its class, its id name and its text.
     */
    public static void printVisibleTree(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printVisibleTree(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private static CommandServer commandServer;

    /**
     * The command server's stand-in, started once; the SDK's message channel finds it through the
     * Java system property dpsdk.message.host.
     */
    public static synchronized CommandServer commandServer() {
        if (commandServer == null) {
            commandServer = CommandServer.start(0);
            System.setProperty("dpsdk.message.host", commandServer.baseUrl());
        }
        return commandServer;
    }

    /**
     * Starts the SDK, which caches the content server's settings, and starts it again, so that its
     * InitAdcLog task sees their remote log switch (adclog_switch); with it on, returns once the
     * log core and the command channel are up. Settings reach a process once in 20 minutes: set
     * the switch (ContentServer.putSetting) before the process's first start.
     */
    public static void startRemoteLog(Context context) throws Exception {
        commandServer();
        File config = writeConfig(context, "5001", "dpsdk_demo");
        if (!DPSdk.isStartSuccess()) {
            startSdk(context, config);
        }
        for (int i = 0; i < 500 && SettingsManager.getInstance().getSceneConfig("news") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        startSdk(context, config);
        for (int i = 0; i < 500 && AdCLogSwitch.isEnabled() && MessageCenter.getInstance().listeners.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Logs a line through the SDK's log, has AdCLog upload its files and returns the content
     * server's list of this device's uploads once one holds the line (or after 15 s).
     */
    public static String uploadLog(String line) throws Exception {
        LG.e("HostExample", line);
        AdCLog.uploadLogs();
        String uploads = "";
        for (int i = 0; i < 150 && !uploads.contains(line); i++) {
            Thread.sleep(100);
            uploads = get(server().baseUrl() + "/adclog/uploads?device_id=" + AppLogHelper.getAppLog().getDid());
        }
        return uploads;
    }

    /**
     * Feeds one command for this device to the command server and runs the main thread until the
     * SDK's two replies (the handler's outcome and the dispatcher's receipt) arrive, or 15 s pass.
     */
    public static List<String> feedCommand(String type, String payload) throws Exception {
        long id = commandServer().send(AppLogHelper.getAppLog().getDid(), type, payload);
        List<String> replies = new ArrayList<>();
        for (int i = 0; i < 750 && replies.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            replies.clear();
            for (String ack : commandServer().acks()) {
                if (new JSONObject(ack.isEmpty() ? "{}" : ack).optLong("id") == id) {
                    replies.add(ack);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return replies;
    }

    /**
     * Searches products through the factory and runs the main thread until the listener hears.
     */
    public static String searchProducts(JSONObject params) throws InterruptedException {
        final String[] result = new String[1];
        DPSdk.factory().searchProducts(params, new IDPNativeCpsDataListener() {
            @Override
            public void onDPNativeDataLoad(String data) {
                result[0] = "loaded: " + data;
            }

            @Override
            public void onDPError(int code, String msg) {
                result[0] = "error " + code + ": " + msg;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result[0] == null ? "no answer" : result[0];
    }

    public static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Posts a form with the SDK's access token to a path of the content server and returns its
     * JSON reply.
     */
    public static JSONObject post(String path, String form) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("access_token=" + TokenManager.getInstance().getToken() + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** One of the content server's data files (data.json, news.json, ...) as it ships. */
    public static JSONObject serverData(String file) throws IOException, JSONException {
        try (InputStream in = HostExample.class.getResourceAsStream("/contentserver/" + file)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void run() throws Exception {
        System.out.println("content server: " + server().baseUrl());
        Context context = ApplicationProvider.getApplicationContext();
        String widget = System.getProperty("widget", "");
        if (widget.equals("adclog")) {
            server().putSetting("adclog_switch", Integer.getInteger("adclog_switch", 1));
        }
        File config = writeConfig(context, System.getProperty("app_id", "5001"), System.getProperty("partner", "dpsdk_demo"));
        System.out.println(startSdk(context, config));
        if (!DPSdk.isStartSuccess() || widget.isEmpty()) {
            return;
        }
        switch (widget) {
            case "draw":
                System.out.print(showDrawWidget());
                break;
            case "author":
                System.out.print(showAuthorPage());
                break;
            case "profile":
                System.out.print(showProfile());
                break;
            case "grid":
                System.out.print(showGridWidget(1));
                break;
            case "double":
                System.out.print(showGridWidget(2));
                break;
            case "share":
                System.out.print(showShareSheet());
                break;
            case "drama_home":
                System.out.print(showDramaHome());
                break;
            case "drama_detail":
                System.out.print(showDramaDetail(Long.getLong("drama_id", 9100001L), Integer.getInteger("episodes", 3)));
                break;
            case "banner":
                System.out.print(showElementWidget(widget, 0, "ttdp_banner_title"));
                break;
            case "innerpush":
                System.out.print(showElementWidget(widget, 0, "ttdp_push_title"));
                break;
            case "videocard":
                System.out.print(showElementWidget(widget, Integer.getInteger("style", 1),
                        "ttdp_video_card_item_tv"));
                break;
            case "singlecard":
                System.out.print(showElementWidget(widget, Integer.getInteger("style", 0),
                        "ttdp_video_single_card_tv", "ttdp_video_single_card_news_title"));
                break;
            case "news":
                System.out.print(showNewsWidget(true));
                break;
            case "news_single":
                System.out.print(showNewsWidget(false));
                break;
            case "universal":
                System.out.print(showElementWidget(widget, 0));
                break;
            case "adclog":
                startRemoteLog(context);
                System.out.println("remote log: " + (AdCLogSwitch.isEnabled() ? "on" : "off") + ", log core started: " + AdLogger.initialized);
                System.out.println("uploads: " + uploadLog(System.getProperty("line", "a line from the host example")));
                System.out.println("replies: " + feedCommand("route", System.getProperty("command", "{\"schema\":\"https://example.org/promo\"}")));
                Intent opened = shadowOf((Application) context).getNextStartedActivity();
                System.out.println("opened: " + (opened == null ? "nothing" : opened.getData()));
                break;
            case "products":
                System.out.println(searchProducts(new JSONObject().put("keyword", System.getProperty("keyword", "running"))));
                break;
            default:
                System.out.println("unknown widget: " + widget);
        }
    }
}
