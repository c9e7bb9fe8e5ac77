package com.bytedance.sdk.dp.proguard.model;

/**
 * The refresh tip: how many new items wait and the text that says so.
 */
public class AccountInfo {

    private int count;
    private String tip;

    public void setCount(int count) {
        this.count = count;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
