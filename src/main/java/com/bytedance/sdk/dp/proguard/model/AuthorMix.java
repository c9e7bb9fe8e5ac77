package com.bytedance.sdk.dp.proguard.model;

/**
 * A mix (an author's ordered collection of videos): id, name and number of videos. -1 marks an id
 * or count the server did not send.
 */
public class AuthorMix {

    private long mixId = -1;
    private String mixName;
    private int total = -1;

    public long getMixId() {
        return mixId;
    }

    public void setMixId(long mixId) {
        this.mixId = mixId;
    }

    public String getMixName() {
        return mixName;
    }

    public void setMixName(String mixName) {
        this.mixName = mixName;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
