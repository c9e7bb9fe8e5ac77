/*
 * Shows a URL in a WebView in its own activity. start puts the URL in the Intent as a plain string
 * extra, unlike the SDK's other pages, which park their launch in process memory, and onCreate
 * loads it. The title bar first shows the URL itself and switches to the page's title once one
 * arrives. Back steps through the web history before closing the page, and the WebView is
 * destroyed with the activity.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.byted.dpsdkx.R;
import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;

/**
 * A web page opened from the SDK (a video's ringtone link, ...), with a close button and the
 * page's title.
 */
public class DPBrowserActivity extends FragmentActivity {

    private static final String EXTRA_URL = "url";

    private WebView mWebView;

    /**
     * Opens url; an empty url opens nothing.
     */
    public static void start(String url) {
        if (TextUtils.isEmpty(url)) {
            LG.d("DPBrowserActivity", "no url to open");
            return;
        }
        // The application context is used here, so FLAG_ACTIVITY_NEW_TASK is needed to start an
        // activity from outside an activity.
        Context context = InnerManager.getContext();
        Intent intent = new Intent(context, DPBrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ZeusTransformUtils.mapRes(R.layout.ttdp_act_browser, "layout", "ttdp_act_browser"));
        String url = getIntent().getStringExtra(EXTRA_URL);
        final TextView titleView = (TextView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_browser_title, "id", "ttdp_browser_title"));
        titleView.setText(url);
        findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_browser_close, "id", "ttdp_browser_close"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        mWebView = (WebView) findViewById(ZeusTransformUtils.mapRes(R.id.ttdp_browser_web, "id", "ttdp_browser_web"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title leaves the URL showing.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Null once onDestroy has run; canGoBack is true while the WebView has earlier pages in
        // its history.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The field is cleared so that no later call reaches a destroyed WebView.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
