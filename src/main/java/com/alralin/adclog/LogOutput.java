package com.alralin.adclog;

import java.io.IOException;

/**
 * Where AdLogger's worker puts each log entry.
 */
public interface LogOutput {

    void write(AdLogger.LogEntry entry) throws IOException;

    /**
     * Told once the entry it came with is written, so everything logged before it is on disk.
     */
    interface Callback {
        void onWritten(Object payload);
    }
}
