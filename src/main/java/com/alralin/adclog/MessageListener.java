package com.alralin.adclog;

/**
 * Takes a command; true when it handled it.
 */
public interface MessageListener {

    boolean onMessage(CommandMessage message);
}
