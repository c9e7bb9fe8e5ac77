package com.bytedance.sdk.dp.proguard.url;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.dp.proguard.dp.TokenManager;
import com.bytedance.sdk.dp.proguard.plugin.PluginVersionChecker;

/**
 * Adds the common parameters to the URL of an SDK web page: the user's access token, by which the
 * page's own requests know the user, and the SDK version.
 */
public class UrlParamsAppender {

    public static String append(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        String token = TokenManager.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.appendQueryParameter("access_token", token);
        }
        builder.appendQueryParameter("sdk_version", PluginVersionChecker.SDK_VERSION);
        return builder.build().toString();
    }
}
