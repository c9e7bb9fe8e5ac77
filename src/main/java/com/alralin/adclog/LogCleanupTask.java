/*
 * Timer task that, on each run, deletes the filtered files in logDir and backupDir through
 * AdLogger.deleteOldLogs, on the Timer's thread.
 */
package com.alralin.adclog;

import java.util.TimerTask;

/**
 * 日志清理定时任务，删除日志目录中匹配过滤条件的文件
 */
public class LogCleanupTask extends TimerTask {

    public final String logDir;
    public final String backupDir;

    public LogCleanupTask(String logDir, String backupDir) {
        this.logDir = logDir;
        this.backupDir = backupDir;
    }

    @Override
    public void run() {
        AdLogger.deleteOldLogs(logDir, backupDir);
    }
}
