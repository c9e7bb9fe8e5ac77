// Stand-in (small working replacement) for the analytics library's entry point (outside code, not
// served by any registry). One instance per process; it keeps the app id, config, device id, OAID
// observer and an in-memory event log, and uploads nothing.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AppLog {

    private static final IAppLogInstance INSTANCE = new Instance();

    private AppLog() {
    }

    public static IAppLogInstance getInstance() {
        return INSTANCE;
    }

    private static final class Instance implements IAppLogInstance {
        private static final String TAG = "AppLogStandIn";
        private static final String SP_NAME = "applog_stand_in";
        private static final String KEY_DID = "did";

        private final List<Event> events = new ArrayList<>();
        private volatile InitConfig config;
        private volatile String did = "";
        private volatile IOaidObserver oaidObserver;

        @Override
        public String getAppId() {
            InitConfig c = config;
            return c == null || c.getAppId() == null ? "" : c.getAppId();
        }

        @Override
        public InitConfig getInitConfig() {
            return config;
        }

        @Override
        public synchronized void init(Context context, InitConfig config) {
            this.config = config;
            // Only an empty id is filled in, so a later init replaces the config but keeps the
            // device id.
            if (TextUtils.isEmpty(did) && context != null) {
                SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                String saved = sp.getString(KEY_DID, null);
                // Masking with Long.MAX_VALUE clears the sign bit, so the decimal id is never
                // negative.
                if (TextUtils.isEmpty(saved)) {
                    // A decimal id like the real service hands out, made once per device.
                    saved = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
                    sp.edit().putString(KEY_DID, saved).apply();
                }
                did = saved;
            }
            Log.d(TAG, "init " + config + ", did = " + did);
        }

        @Override
        public String getDid() {
            return did;
        }

        @Override
        public void setOaidObserver(IOaidObserver observer) {
            oaidObserver = observer;
        }

        @Override
        public void onOaidLoaded(String id) {
            IOaidObserver observer = oaidObserver;
            InitConfig c = config;
            if (observer != null && (c == null || c.isOaidEnabled())) {
                observer.onOaidLoaded(new IOaidObserver.Oaid(id));
            }
        }

        @Override
        public void onEvent(String name, JSONObject params) {
            JSONObject copy;
            try {
                // Null params, or a copy whose text fails to parse, are logged as an empty object.
                copy = params == null ? new JSONObject() : new JSONObject(params.toString());
            } catch (JSONException e) {
                copy = new JSONObject();
            }
            synchronized (events) {
                events.add(new Event(name, copy, System.currentTimeMillis()));
            }
        }

        @Override
        public List<Event> getEvents() {
            synchronized (events) {
                return new ArrayList<>(events);
            }
        }
    }
}
