/*
 * Opens an author's page in its own activity. start packs the video, author, entry source, scene,
 * params and extra map into a Launch and parks it with ActivityLaunches, so the Intent carries
 * only a key. onCreate takes that Launch back, builds an AuthorFragment from it and commits it
 * synchronously. The Launch is also returned as the retained non-configuration instance, because
 * ActivityLaunches removes it on the first take and a rotated page would otherwise find nothing.
 */
package com.bytedance.sdk.dp.core.act;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.author.AuthorFragment;
import com.bytedance.sdk.dp.proguard.author.AuthorParams;
import com.bytedance.sdk.dp.proguard.model.Author;
import com.bytedance.sdk.dp.proguard.model.FeedItem;

import java.util.Map;

/**
 * An author's page (AuthorFragment), opened from a video (its avatar, name or follow bar) or the
 * follow list.
 */
public class DPAuthor2Activity extends FragmentActivity {

    private static final class Launch {
        FeedItem item;
        Author author;
        String enterFrom;
        String scene;
        AuthorParams params;
        Map<String, Object> extra;
    }

    private Launch mLaunch;

    /**
     * @param item the video the page was opened from, or null
     */
    public static void start(FeedItem item, Author author, String enterFrom, String scene, AuthorParams params,
                             Map<String, Object> extra) {
        // Without an author there is nothing to show, so no activity is started.
        if (author == null) {
            return;
        }
        Launch launch = new Launch();
        launch.item = item;
        launch.author = author;
        launch.enterFrom = enterFrom;
        launch.scene = scene;
        launch.params = params;
        launch.extra = extra;
        ActivityLaunches.start(DPAuthor2Activity.class, launch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Launch launch = ActivityLaunches.take(this);
        // Null when the page was restored after its process died; there is no launch to show, so
        // the page closes.
        if (launch == null) {
            finish();
            return;
        }
        mLaunch = launch;
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_act_author, "layout", "ttdp_act_author"));
        AuthorFragment fragment = new AuthorFragment();
        fragment.bind(launch.item, launch.author);
        fragment.init(launch.params, launch.scene, launch.enterFrom, launch.extra);
        getSupportFragmentManager().beginTransaction()
                .replace(ZeusTransformUtils.mapRes(R.id.ttdp_author_container, "id", "ttdp_author_container"), fragment.getFragment())
                .commitNow();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return mLaunch;
    }
}
