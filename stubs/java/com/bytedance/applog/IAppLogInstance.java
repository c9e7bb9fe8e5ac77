// Stand-in (small working replacement) for the analytics library's instance (outside code, not
// served by any registry). It keeps what it is sent and uploads nothing.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;

public interface IAppLogInstance {

    /**
     * The app id given to init, "" before init.
     */
    String getAppId();

    /**
     * The config given to init, null before init.
     */
    InitConfig getInitConfig();

    void init(Context context, InitConfig config);

    /**
     * The device id, made on the first init on a device and kept in its preferences; "" before init.
     */
    String getDid();

    void setOaidObserver(IOaidObserver observer);

    /**
     * Hands an OAID read from the device to the observer, unless the config turned OAID off.
     */
    void onOaidLoaded(String id);

    /**
     * Records one event with a copy of its params.
     */
    void onEvent(String name, JSONObject params);

    /**
     * The events recorded since the process started, oldest first.
     */
    List<Event> getEvents();

    final class Event {
        public final String name;
        public final JSONObject params;
        public final long time;

        public Event(String name, JSONObject params, long time) {
            this.name = name;
            this.params = params;
            this.time = time;
        }

        @Override
        public String toString() {
            return name + " " + params + " @" + time;
        }
    }
}
