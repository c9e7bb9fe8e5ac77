package com.alralin.adclog;

/**
 * Hands a command to whoever handles it; true when one did.
 */
public interface Dispatcher {

    boolean dispatch(CommandMessage message);
}
