package com.alralin.adclog;

/**
 * The outcome of an executor.
 */
public class Result {

    public final boolean success;
    public final int code;
    public final String message;

    public Result(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }
}
