package com.alralin.adclog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Opens a scheme as a view intent, on the main thread.
 */
public class RouteExecutor {

    private final Context context;
    private String schema;

    public RouteExecutor(Context context) {
        this.context = context;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public Result execute() {
        final Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            return new Result(false, 1, "路由scheme无效");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this scheme
                }
            }
        });
        return new Result(true, 0, null);
    }
}
