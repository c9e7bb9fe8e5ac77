package com.bytedance.sdk.dp.proguard.author;

import com.bytedance.sdk.dp.DPWidgetDrawParams;

/**
 * What the author page is opened with: where it was opened from and the draw feed's params, which
 * the author's videos are played with.
 */
public class AuthorParams {

    /**
     * 1: opened from the draw feed.
     */
    public int type;
    /**
     * How the page was entered (click_user_avatar, click_user_name, click_bottom_bar, ...).
     */
    public String entrance;
    public DPWidgetDrawParams drawParams;

    public static AuthorParams create() {
        return new AuthorParams();
    }

    public AuthorParams setType(int type) {
        this.type = type;
        return this;
    }

    public AuthorParams setDrawParams(DPWidgetDrawParams drawParams) {
        this.drawParams = drawParams;
        return this;
    }

    public AuthorParams setClickFrom(String clickFrom) {
        this.entrance = clickFrom;
        return this;
    }
}
