package com.bytedance.sdk.dp.proguard.model;

/**
 * The result of a block or unblock.
 */
public class BlockUserInfo {

    public boolean create;
    public String description;
    public boolean block;
    public String userId;
}
