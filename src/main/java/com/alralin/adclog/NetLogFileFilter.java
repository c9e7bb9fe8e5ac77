package com.alralin.adclog;

import java.io.File;
import java.io.FileFilter;

/**
 * Log files already uploaded (kept in the uploaded directory) for more than a day.
 */
public class NetLogFileFilter implements FileFilter {

    static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;

    @Override
    public boolean accept(File file) {
        return file.isFile() && file.lastModified() < System.currentTimeMillis() - MAX_AGE_MS;
    }
}
