package com.bytedance.sdk.dp.proguard.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class Utils {

    private static final int LOOPER_FLUSH_MS = 1000;

    private Utils() {
    }

    static int getBitmapBytes(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getAllocationByteCount();
    }

    /**
     * Posts an empty message to the looper every second, so an idle worker thread never keeps
     * its last handled message (and what that message referenced) alive.
     */
    static void initLooper(Looper looper) {
        Handler handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                sendMessageDelayed(obtainMessage(), LOOPER_FLUSH_MS);
            }
        };
        handler.sendMessageDelayed(handler.obtainMessage(), LOOPER_FLUSH_MS);
    }
}
