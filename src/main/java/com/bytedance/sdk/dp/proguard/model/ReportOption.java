package com.bytedance.sdk.dp.proguard.model;

/**
 * One reason of the report form: the type sent to the server and the label shown.
 */
public class ReportOption {

    private final int type;
    private final String label;

    public ReportOption(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
