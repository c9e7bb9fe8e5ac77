package com.alralin.adclog;

import android.text.TextUtils;

import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * The cloud message channel: asks the command server for this device's commands (long poll,
 * GET /message/poll?did=) and hands each to the dispatcher. The server's address is the Java
 * system property "dpsdk.message.host" (e.g. "http://127.0.0.1:8781").
 */
public class MessageCenter {

    private static final MessageCenter INSTANCE = new MessageCenter();

    /** The handlers by command type. */
    public final Hashtable<String, MessageListener> listeners = new Hashtable<>();
    public volatile String did;
    private Dispatcher dispatcher;
    private Thread channel;

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public void register(CommandHandler handler) {
        listeners.put(handler.getType(), handler);
    }

    public String getHost() {
        String host = System.getProperty("dpsdk.message.host");
        return TextUtils.isEmpty(host) ? "https://message.example" : host.trim();
    }

    /**
     * Opens the channel for the device once; later calls only change nothing.
     */
    public synchronized void start(String did, Dispatcher dispatcher) {
        if (channel != null) {
            return;
        }
        this.did = did;
        this.dispatcher = dispatcher;
        channel = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        poll();
                    } catch (Exception e) {
                        LG.e("MessageCenter", "poll failed", e);
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }, "adclog-message");
        channel.setDaemon(true);
        channel.start();
    }

    private void poll() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(getHost() + "/message/poll?did="
                + URLEncoder.encode(did == null ? "" : did, "UTF-8")).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        JSONArray messages = new JSONObject(body.toString("UTF-8")).optJSONArray("messages");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            CommandMessage message = new CommandMessage(m.optLong("id"), m.optString("type"), m.optString("payload"));
            if (!dispatcher.dispatch(message)) {
                LG.e("MessageCenter", "no handler took command " + message.id + " (" + message.type + ")");
            }
        }
    }
}
