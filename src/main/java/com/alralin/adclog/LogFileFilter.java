package com.alralin.adclog;

import java.io.File;
import java.io.FileFilter;

/**
 * Log files (*.log) not written to for a week: LogCleanupTask deletes them even if never uploaded.
 */
public class LogFileFilter implements FileFilter {

    static final long MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000;

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".log")
                && file.lastModified() < System.currentTimeMillis() - MAX_AGE_MS;
    }
}
