package com.alralin.adclog;

/**
 * A reply to the command server about one command: the dispatcher's receipt (executed false) or a
 * handler's outcome (executed true, code 0 on success).
 */
public class AckResult {

    public final long code;
    public final boolean executed;
    public final long messageId;
    public final String message;

    public AckResult(long code, boolean executed, long messageId, String message) {
        this.code = code;
        this.executed = executed;
        this.messageId = messageId;
        this.message = message;
    }
}
