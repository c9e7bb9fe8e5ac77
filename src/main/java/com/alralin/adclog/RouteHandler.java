/*
 * Handles "route" commands by passing the payload's schema string to the router and reporting the
 * outcome through onSuccess or onFailure.
 */
package com.alralin.adclog;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由消息处理器，处理路由跳转
 */
public class RouteHandler extends CommandHandler {

    public RouteExecutor router = null;

    @Override
    public String getType() {
        return "route";
    }

    @Override
    public boolean handle(CommandMessage message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message.payload);
        String schema = jsonObject.optString("schema");
        // An empty or missing schema is reported as a failure and returns true even with no
        // router, because this check comes first.
        if (TextUtils.isEmpty(schema)) {
            onFailure("路由scheme为空", message);
            return true;
        }

        if (router != null) {
            router.setSchema(schema);
            Result response = router.execute();
            if (response.success) {
                onSuccess(message);
            } else {
                onFailure(response.code, response.message, message);
            }
            return true;
        }

        // Reached only with a non-empty schema and no router, the one case that leaves the message
        // unhandled.
        return false;
    }
}
