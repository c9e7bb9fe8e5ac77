package com.alralin.adclog;

/**
 * One command from the command server: its id, type (patch, plugin, route) and JSON payload.
 */
public class CommandMessage {

    public final long id;
    public final String type;
    public final String payload;

    public CommandMessage(long id, String type, String payload) {
        this.id = id;
        this.type = type;
        this.payload = payload;
    }
}
