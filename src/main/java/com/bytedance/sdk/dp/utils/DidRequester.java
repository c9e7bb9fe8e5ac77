package com.bytedance.sdk.dp.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Waits for the analytics instance to have a did. Each request is answered once, on the main
 * thread: true as soon as the did is there, false when it is still missing after the wait.
 */
public class DidRequester {

    private static final String TAG = "DidRequester";
    private static final long INTERVAL_MS = 200;
    private static final int MAX_CHECKS = 50;

    private static final DidRequester INSTANCE = new DidRequester();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DidRequester getInstance() {
        return INSTANCE;
    }

    public void request(final Callback callback) {
        if (callback == null) {
            return;
        }
        DPThread.runOnUiThread(new Runnable() {
            private int checks;

            @Override
            public void run() {
                boolean ready = !TextUtils.isEmpty(AppLogHelper.getAppLog().getDid());
                if (ready || ++checks >= MAX_CHECKS) {
                    LG.d(TAG, "did ready = " + ready + " after " + checks + " retries");
                    callback.onDidResult(ready);
                } else {
                    handler.postDelayed(this, INTERVAL_MS);
                }
            }
        });
    }

    public interface Callback {
        void onDidResult(boolean success);
    }
}
