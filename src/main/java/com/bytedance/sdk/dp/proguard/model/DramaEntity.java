package com.bytedance.sdk.dp.proguard.model;

/**
 * A drama (short series). For an episode item, index is the episode's number.
 */
public class DramaEntity {

    public long id;
    public String title;
    /** 0 when the series is finished. */
    public int status;
    /** The number of episodes. */
    public int total;
    public int index;
    public String coverImage;
    public String reqId;
}
