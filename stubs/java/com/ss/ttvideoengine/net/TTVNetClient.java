// A plain stand-in for the video engine's network-client type (outside code, not served by any
// registry). The host app extends it to run the engine's HTTP requests on its own client.
package com.ss.ttvideoengine.net;

import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.Map;

public abstract class TTVNetClient {

    public interface CompletionListener {
        /**
         * error is null on success; json may be set either way.
         */
        void onCompletion(JSONObject json, Error error);
    }

    /**
     * method 1 posts body as JSON; any other value is a GET.
     */
    public abstract void startTask(String url, Map<String, String> headers, JSONObject body, int method,
            CompletionListener listener);

    public abstract void cancel();
}
