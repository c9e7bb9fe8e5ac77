package com.alralin.adclog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles the commands of one type; registered with MessageCenter under that type.
 */
public abstract class CommandHandler implements MessageListener {

    /** Ids already handled: the server may send a command again before it hears the reply. */
    private final Set<Long> handledIds = Collections.synchronizedSet(new HashSet<Long>());

    public abstract String getType();

    public abstract boolean handle(CommandMessage message) throws JSONException;

    @Override
    public boolean onMessage(CommandMessage message) {
        if (!getType().equals(message.type)) {
            return false;
        }
        try {
            return handle(message);
        } catch (JSONException e) {
            onFailure("命令内容不是JSON", message);
            return true;
        }
    }

    /**
     * True when the command needs no more work (it was handled before).
     */
    public boolean preHandle(JSONObject json, CommandMessage message) {
        return !handledIds.add(message.id);
    }

    public void onSuccess(CommandMessage message) {
        handledIds.add(message.id);
        ResultReporter.report(new AckResult(0L, true, message.id, null));
    }

    public void onFailure(int code, String msg, CommandMessage message) {
        ResultReporter.report(new AckResult(code, true, message.id, msg));
    }

    public void onFailure(String msg, CommandMessage message) {
        onFailure(-1, msg, message);
    }
}
