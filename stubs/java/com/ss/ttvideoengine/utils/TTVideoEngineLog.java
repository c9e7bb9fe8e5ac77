// A plain stand-in for the video engine's logger (outside code, not served by any registry).
package com.ss.ttvideoengine.utils;

import android.util.Log;

public class TTVideoEngineLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
