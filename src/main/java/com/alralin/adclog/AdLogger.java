/*
 * Static logging front end: enqueue writes each call's level, tag, text, throwable, callback,
 * thread id and time into a LogEntry and posts it to workerHandler. The caller never writes the
 * log itself. Entries come from a shared free list when one is free. workerHandler must be set
 * before the first enqueue, because the send is not guarded. isLoggable is a plain threshold test
 * against minLevel. deleteOldLogs makes up the whole body of LogCleanupTask.
 */
package com.alralin.adclog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ad.android.alog.Alog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdLogger {
    /**
     * Threshold for isLoggable: with the default 3, level 2 returns false and level 3 returns
     * true.
     */
    public static int minLevel = 3;

    public static HandlerThread workerThread;
    public static Handler workerHandler;

    public static LogWriter logWriter ;

    public static volatile List<LogListener> listeners = new ArrayList<>();
    public static Alog alog = null;
    public static ArrayList<WeakReference<Alog>> alogRefs = new ArrayList<>();

    public static long lastTid = -1;
    public static boolean initialized = false;

    public static Object lock = new Object();

    public static void enqueue(int level, String category, String log, Throwable t,
                               LogOutput.Callback callback, Object callbackPayload) {
        // 记录首次调用时的线程 id
        if (lastTid == -1) {
            // Set only by the first enqueue; later calls leave it unchanged.
            lastTid = android.os.Process.myTid();
        }

        // 申请 LogEntry，优先复用池中的空闲项
        LogEntry logEntry;
        // Pops the head of the free list under POOL_LOCK so two threads cannot take the same
        // entry; next is cleared and poolSize drops by one.
        synchronized (LogEntry.POOL_LOCK) {
            logEntry = LogEntry.pool;
            if (logEntry != null) {
                LogEntry.pool = logEntry.next;
                logEntry.next = null;
                LogEntry.poolSize--;
            }
        }
        // An empty pool falls back to a fresh allocation, so the pool never limits how many
        // entries exist.
        if (logEntry == null) {
            logEntry = new LogEntry();
        }

        // 填充 LogEntry
        logEntry.level = level;
        logEntry.tag = category;
        logEntry.message = log;
        logEntry.throwable = t;
        logEntry.callback = callback;
        logEntry.payload = callbackPayload;
        // Thread id and time are taken on the calling thread, recording where and when the call
        // was made rather than when the worker reaches it.
        logEntry.tid = android.os.Process.myTid();
        logEntry.timestamp = System.currentTimeMillis();
        // 发送 LogEntry
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = logEntry;
        workerHandler.sendMessage(msg);
    }

    public static void log(int level, final String category, final String msg) {
        {
            // Posts with no throwable or callback and does not consult minLevel.
            enqueue(level, category, msg, null, null, null);
        }
    }

    public static boolean isLoggable(int level, String tag) {
        return level >= minLevel;
    }

    /**
     * A missing directory is skipped, a null listFiles result counts as nothing to delete, and
     * delete results are ignored.
     */
    public static void deleteOldLogs(String mLogDir,String mNetLogDir){
        File dir = new File(mLogDir);
        if (dir.exists()) {
            File[] logs = dir.listFiles(new LogFileFilter());
            if (logs != null) {
                for (File log : logs) {
                    log.delete();
                }
            }
        }
        File netDir = new File(mNetLogDir);
        if (netDir.exists()) {
            File[] netLogs = netDir.listFiles(new NetLogFileFilter());

            if (netLogs != null) {
                for (File netLog : netLogs) {
                    netLog.delete();
                }
            }
        }
    }

    // 日志项，空闲项以链表形式缓存在池中复用
    public static class LogEntry {
        /**
         * Guards pool and poolSize together; pool heads a singly linked list threaded through
         * next.
         */
        public static final Object POOL_LOCK = new Object();
        public static LogEntry pool;
        public static int poolSize = 0;

        public int level;
        public String tag;
        public String message;
        public Throwable throwable;
        public LogOutput.Callback callback = null;
        public Object payload = null;
        public long tid;
        public long timestamp;

        public LogEntry next;
    }
}
