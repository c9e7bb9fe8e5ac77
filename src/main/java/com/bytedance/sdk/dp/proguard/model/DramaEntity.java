package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.DPDrama;

/**
 * A drama (short series). For an episode item, index is the episode's number.
 */
public class DramaEntity extends DPDrama {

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
