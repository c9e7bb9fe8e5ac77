/*
 * Handles "patch" commands. It parses the payload as JSON and lets preHandle claim the message
 * first. Otherwise it passes url and md5 to the patcher and reports its Result through onSuccess
 * or onFailure.
 */
package com.alralin.adclog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补丁消息处理器，将补丁地址和 md5 交给补丁执行器处理
 */
public class PatchHandler extends CommandHandler {

    public PatchExecutor patcher;

    @Override
    public String getType() {
        return "patch";
    }

    @Override
    public boolean handle(CommandMessage message) throws JSONException {
        JSONObject jsonObject = new JSONObject(message.payload);
        // Without a patcher it returns false before preHandle runs, leaving the message unhandled;
        // a payload that is not JSON has already thrown JSONException.
        if (patcher == null) {
            return false;
        }
        if (preHandle(jsonObject, message)) return true;
        String patchUrl = jsonObject.optString("url");
        String patchMd5 = jsonObject.optString("md5");
        patcher.setPatch(patchUrl, patchMd5);
        Result response = patcher.execute();
        if (response.success) {
            onSuccess(message);
        } else {
            onFailure(response.code, response.message, message);
        }
        return true;
    }

}
