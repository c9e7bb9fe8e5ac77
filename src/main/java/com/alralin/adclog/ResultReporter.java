package com.alralin.adclog;

import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends replies about commands to the command server (POST /message/ack, JSON).
 */
public class ResultReporter {

    public static void report(AckResult result) {
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("did", MessageCenter.getInstance().did);
            body.put("id", result.messageId);
            body.put("code", result.code);
            body.put("executed", result.executed);
            body.put("message", result.message);
            connection = (HttpURLConnection) new URL(MessageCenter.getInstance().getHost() + "/message/ack").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            LG.d("ResultReporter", "ack " + result.messageId + " -> " + connection.getResponseCode());
        } catch (IOException | JSONException e) {
            LG.e("ResultReporter", "ack of " + result.messageId + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
