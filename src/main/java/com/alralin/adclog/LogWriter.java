package com.alralin.adclog;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log entries to one file per day in the log directory (adclog_yyyyMMdd.log).
 */
public class LogWriter implements LogOutput {

    private final File logDir;
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogWriter(File logDir) {
        this.logDir = logDir;
    }

    @Override
    public void write(AdLogger.LogEntry entry) throws IOException {
        logDir.mkdirs();
        Date date = new Date(entry.timestamp);
        StringBuilder line = new StringBuilder();
        line.append(timeFormat.format(date)).append(' ').append(entry.tid).append(' ')
                .append(levelName(entry.level)).append('/').append(entry.tag).append(": ").append(entry.message);
        if (entry.throwable != null) {
            line.append('\n').append(Log.getStackTraceString(entry.throwable));
        }
        line.append('\n');
        try (FileOutputStream out = new FileOutputStream(new File(logDir, "adclog_" + dayFormat.format(date) + ".log"), true)) {
            out.write(line.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String levelName(int level) {
        switch (level) {
            case Log.VERBOSE: return "V";
            case Log.DEBUG: return "D";
            case Log.INFO: return "I";
            case Log.WARN: return "W";
            default: return "E";
        }
    }
}
