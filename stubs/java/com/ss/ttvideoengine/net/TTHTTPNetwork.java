// A plain stand-in for the video engine's HTTP switches (outside code, not served by any
// registry). The engine stand-in reads them when it opens a media URL.
package com.ss.ttvideoengine.net;

public class TTHTTPNetwork {

    private static volatile int sMaxRetryTimeOut = -1;
    private static volatile int sRetryWhenFail = -1;

    /**
     * Connect and read time-out in seconds; 0 or less keeps the engine's default.
     */
    public static void setMaxRetryTimeOut(int seconds) {
        sMaxRetryTimeOut = seconds;
    }

    /**
     * 1 makes a failed open try once more; returns whether retrying is now on.
     */
    public static boolean isRetryWhenFail(int retry) {
        sRetryWhenFail = retry;
        return retry == 1;
    }

    public static int getMaxRetryTimeOut() {
        return sMaxRetryTimeOut;
    }

    public static boolean retryWhenFail() {
        return sRetryWhenFail == 1;
    }
}
