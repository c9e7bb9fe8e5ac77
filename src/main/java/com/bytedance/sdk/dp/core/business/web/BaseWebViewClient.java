package com.bytedance.sdk.dp.core.business.web;

import android.webkit.WebViewClient;

/**
 * The base of the SDK's page clients; links open in the same web view.
 */
public class BaseWebViewClient extends WebViewClient {
}
