package com.alralin.adclog;

import java.util.Map;

/**
 * The fields sent with each log upload.
 */
public interface ParamsProvider {

    Map<String, String> buildParams();
}
