/*
 * Keeps a static listener list and one connectivity receiver shared by all listeners. The first
 * register records the current network type and registers the receiver; removing the last listener
 * unregisters it. A broadcast reaches a copy of the listener list only when its type differs from
 * the stored one.
 */
package com.bytedance.sdk.dp.core.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the network type changes. It listens to the system's connectivity
 * broadcast while it has listeners.
 */
public class NetworkChangeNotifier {

    private static final List<OnNetworkChangeListener> sListeners = new ArrayList<>();
    /**
     * Last type seen; each broadcast is compared with it so repeats are not reported.
     */
    private static int sNetType;
    private static BroadcastReceiver sReceiver;

    public static synchronized void register(OnNetworkChangeListener listener) {
        if (listener == null || sListeners.contains(listener)) {
            return;
        }
        sListeners.add(listener);
        Context context = InnerManager.getContext();
        // With no context the listener is still kept but no receiver exists; a later register
        // tries again.
        if (sReceiver != null || context == null) {
            return;
        }
        // The baseline is read before registering; CONNECTIVITY_ACTION is sticky, so a broadcast
        // arrives at once on registration, and onChange drops it if it carries the same type.
        sNetType = NetworkUtils.getNetworkType(context);
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onChange(NetworkUtils.getNetworkType(c));
            }
        };
        context.registerReceiver(sReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void unregister(OnNetworkChangeListener listener) {
        sListeners.remove(listener);
        if (sListeners.isEmpty() && sReceiver != null) {
            try {
                InnerManager.getContext().unregisterReceiver(sReceiver);
            } catch (Throwable e) {
                LG.e("NetworkChangeNotifier", "unregister receiver", e);
            }
            // Cleared even if unregistering threw, so the next register creates a fresh receiver.
            sReceiver = null;
        }
    }

    private static void onChange(int netType) {
        List<OnNetworkChangeListener> listeners;
        int oldNetType;
        synchronized (NetworkChangeNotifier.class) {
            if (netType == sNetType) {
                return;
            }
            oldNetType = sNetType;
            sNetType = netType;
            // Listeners are called on a copy and outside the lock, so one may register or
            // unregister during its callback. Example: stored type 1, broadcast 4 gives each
            // listener (4, 1) and stores 4.
            listeners = new ArrayList<>(sListeners);
        }
        for (OnNetworkChangeListener listener : listeners) {
            listener.onNetworkChanged(netType, oldNetType);
        }
    }
}
