/*
 * Keeps one process-wide access token, reusing a cached copy from SpProvider.getTokenSp or
 * fetching a new one through AccessTokenApi. addListener queues a listener, reloads the cached
 * values and either notifies at once or starts update(). update() saves the result with saveToken
 * and calls notifyListeners, which fires every queued listener once and then empties the queue.
 * The token, expiry, user fields, retry count and refreshing flag are shared by all of these
 * paths.
 */
package com.bytedance.sdk.dp.proguard.dp;

import android.text.TextUtils;

import com.bytedance.pangle.transform.ZeusTransformUtils;
import com.bytedance.sdk.dp.proguard.callback.DataResponse;
import com.bytedance.sdk.dp.proguard.callback.ResponseCallback;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.SPUtils;
import com.bytedance.sdk.dp.utils.SpProvider;

import java.util.ArrayList;
import java.util.Locale;

public class TokenManager {

    private static volatile TokenManager instance;

    private ArrayList<TokenListener> listeners;

    private String token;
    private long tokenExpireTime;
    private String userId;
    private int userType;

    /**
     * Reset on each addListener call, so each round gets at most one retry for code 1.
     */
    private int retryCount = 0;

    private boolean refreshing = false;

    private SPUtils spUtils;

    private TokenManager() {
        listeners = new ArrayList<>();

        spUtils = SpProvider.getTokenSp();
    }

    public static TokenManager getInstance() {
        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    public void addListener(TokenListener listener) {
        listener = (TokenListener) ZeusTransformUtils.wrapperContextForParams(listener, TokenListener.class, "com.byted.dpsdkx");
        listeners.add(listener);

        // The cached user id and type are loaded whether or not the token itself is still usable.
        retryCount = 0;

        String localToken = spUtils.getString("tk", null);
        long localExpireTime = spUtils.getLong("ti", 0);
        userId = spUtils.getString("uid");
        userType = spUtils.getInt("ut");
        String localDeviceId = spUtils.getString("did");
        // A token that has not expired is kept in memory even when it falls inside the 7-day
        // window. For example, one expiring in 3 days is loaded here but still triggers update()
        // below.
        if (!TextUtils.isEmpty(localToken) && localExpireTime >= System.currentTimeMillis()) {
            token = localToken;
            tokenExpireTime = localExpireTime;
        }
        // the cached token is used only while it stays valid for more than another 7 days
        if (!TextUtils.isEmpty(localToken) && localExpireTime - 604800000 > System.currentTimeMillis()) {
            // A missing stored device id, or one with the "ouid_" or "uuid_" prefix, forces a
            // server fetch even for a long-lived token.
            if (localDeviceId == null || localDeviceId.startsWith("ouid_") || localDeviceId.startsWith("uuid_")) {
                refreshing = true;
                update();
                return;
            }
            LG.d("TokenHelper", "token success from local");
            refreshing = false;
            notifyListeners(true);
        } else {
            refreshing = true;
            update();
        }
    }

    private void notifyListeners(boolean success) {
        for (Object object : listeners) {
            object = ZeusTransformUtils.preCheckCast(object, TokenListener.class, "com.byted.dpsdkx");
            TokenListener listener = (TokenListener) object;
            listener.onResult(success);
        }
        // Clearing after the loop means each listener hears exactly one result, and later
        // listeners wait for the next round.
        listeners.clear();
    }

    public void update() {
        AccessTokenApi.requestToken(new ResponseCallback<DataResponse>() {
            @Override
            public void onSuccess(DataResponse dataResponse) {
                LG.d("TokenHelper", "token success from server");
                saveToken(dataResponse);
                notifyListeners(true);
            }

            @Override
            public void onFailure(int code, String msg, DataResponse dataResponse) {
                LG.d("TokenHelper", "token failure: " + code + ", " + msg);
                // Only code 1 is retried, and only once per round. Any other failure, or a second
                // code 1, notifies false.
                if (code == 1 && retryCount < 1) {
                    retryCount++;
                    update();
                    return;
                }
                notifyListeners(false);
            }
        });
    }

    public void saveToken(DataResponse dataResponse) {
        if (dataResponse == null) {
            return;
        }
        TokenInfo info = (TokenInfo) ZeusTransformUtils.preCheckCast(dataResponse.getData(), TokenInfo.class, "com.byted.dpsdkx");
        token = info.getAccessToken();
        // Turns the relative lifetime into an absolute local time; for example, 86400 seconds
        // becomes now plus 86,400,000 ms. addListener compares against this value.
        tokenExpireTime = System.currentTimeMillis() + info.getExpiresIn() * 1000;
        userId = info.getUserId();
        userType = info.getUserType();
        spUtils.put("tk", token);
        spUtils.put("ti", tokenExpireTime);
        spUtils.put("uid", userId);
        spUtils.put("ut", userType);
        spUtils.put("did", dataResponse.getDeviceId());
    }

    public String getToken() {
        if (TextUtils.isEmpty(token)) {
            // Falls back to the stored "tk" value without checking its expiry.
            token = spUtils.getString("tk", null);
        }
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserTag() {
        // Joins type and id with an underscore; for example, type 2 and id "abc" give "2_abc", and
        // a null id gives "2_null".
        return String.format(Locale.getDefault(), "%s_%s", userType, userId);
    }

    public int getUserType() {
        return userType;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

}
