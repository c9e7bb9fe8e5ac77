package com.alralin.adclog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.proguard.request.ApiUrls;
import com.bytedance.sdk.dp.utils.AppLogHelper;
import com.bytedance.sdk.dp.utils.LG;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry of remote log upload and cloud commands, started by the InitAdcLog task when
 * AdCLogSwitch is on. initAdCLog starts the log core (AdLogger writes the SDK's log lines to
 * files), uploads the files every half hour and cleans up old ones daily; initCloudMessage opens
 * the command channel with the patch, plugin and route handlers.
 */
public class AdCLog {

    static final long UPLOAD_PERIOD_MS = 30L * 60 * 1000;
    static final long CLEANUP_PERIOD_MS = 24L * 60 * 60 * 1000;
    private static final int POOL_MAX = 50;

    private static final Timer TIMER = new Timer("adclog-timer", true);
    private static File sLogDir;
    private static File sUploadedDir;

    public static synchronized void initAdCLog(Context context) {
        if (AdLogger.initialized) {
            return;
        }
        File root = new File(context.getFilesDir(), "adclog");
        sLogDir = new File(root, "log");
        sUploadedDir = new File(root, "uploaded");
        AdLogger.logWriter = new LogWriter(sLogDir);
        AdLogger.workerThread = new HandlerThread("adclog-worker");
        AdLogger.workerThread.start();
        AdLogger.workerHandler = new Handler(AdLogger.workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    writeEntry((AdLogger.LogEntry) msg.obj);
                }
            }
        };
        AdLogger.initialized = true;
        TIMER.schedule(new LogCleanupTask(sLogDir.getPath(), sUploadedDir.getPath()), 0, CLEANUP_PERIOD_MS);
        TIMER.schedule(new TimerTask() {
            @Override
            public void run() {
                uploadLogs();
            }
        }, UPLOAD_PERIOD_MS, UPLOAD_PERIOD_MS);
    }

    public static synchronized void initCloudMessage(Context context, String did) {
        File root = new File(context.getFilesDir(), "adclog");
        PatchHandler patchHandler = new PatchHandler();
        patchHandler.patcher = new PatchExecutor(new File(root, "patch"));
        PluginHandler pluginHandler = new PluginHandler();
        pluginHandler.pluginManager = new PluginExecutor(context, new File(root, "plugin"));
        RouteHandler routeHandler = new RouteHandler();
        routeHandler.router = new RouteExecutor(context);
        MessageCenter center = MessageCenter.getInstance();
        center.register(patchHandler);
        center.register(pluginHandler);
        center.register(routeHandler);
        center.start(did, new MessageDispatcher());
    }

    /**
     * Uploads the log files once everything logged so far is written; runs on the log worker, so
     * no line is written while a file is sent. A sent file moves to the uploaded directory.
     */
    public static void uploadLogs() {
        if (!AdLogger.initialized) {
            return;
        }
        AdLogger.enqueue(Log.INFO, "AdCLog", "upload logs", null, new LogOutput.Callback() {
            @Override
            public void onWritten(Object payload) {
                File[] files = sLogDir.listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    if (files[i].getName().endsWith(".log")) {
                        upload(files[i]);
                    }
                }
            }
        }, null);
    }

    private static void upload(File file) {
        try {
            MultipartUploader uploader = new MultipartUploader(ApiUrls.getLogUploadUrl(), "adclog", true);
            Map<String, String> params = new CommonParams(DevInfo.sAppId, AppLogHelper.getAppLog().getDid()).buildParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uploader.addFormField(entry.getKey(), entry.getValue());
            }
            uploader.addFilePart("file", file, new HashMap<String, String>());
            JSONObject reply = new JSONObject(uploader.finish());
            if (reply.optInt("ret", -1) != 0) {
                LG.e("AdCLog", "upload of " + file.getName() + " refused: " + reply.optString("msg"));
                return;
            }
            sUploadedDir.mkdirs();
            file.renameTo(new File(sUploadedDir, file.getName() + "." + System.currentTimeMillis()));
        } catch (Exception e) {
            LG.e("AdCLog", "upload of " + file.getName() + " failed", e);
        }
    }

    private static void writeEntry(AdLogger.LogEntry entry) {
        try {
            AdLogger.logWriter.write(entry);
        } catch (IOException e) {
            Log.e("AdCLog", "log write failed", e);
        }
        for (LogListener listener : AdLogger.listeners) {
            listener.onLog(entry.level, entry.tag, entry.message);
        }
        if (entry.callback != null) {
            entry.callback.onWritten(entry.payload);
        }
        entry.throwable = null;
        entry.callback = null;
        entry.payload = null;
        synchronized (AdLogger.LogEntry.POOL_LOCK) {
            if (AdLogger.LogEntry.poolSize < POOL_MAX) {
                entry.next = AdLogger.LogEntry.pool;
                AdLogger.LogEntry.pool = entry;
                AdLogger.LogEntry.poolSize++;
            }
        }
    }
}
