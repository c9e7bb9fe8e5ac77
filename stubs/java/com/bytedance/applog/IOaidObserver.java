// Stand-in (small working replacement) for the analytics library's OAID callback (outside code, not
// served by any registry).
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
