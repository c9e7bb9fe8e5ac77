package com.alralin.adclog;

/**
 * Hears each log line that AdLogger's worker writes.
 */
public interface LogListener {

    void onLog(int level, String tag, String message);
}
