package com.bytedance.sdk.dp.proguard.model;

import com.bytedance.sdk.dp.proguard.callback.BaseResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch-unlike reply: how many likes were removed, and the group ids that could not be.
 */
public class VideoListModel extends BaseResponse<Object> {

    private JSONObject json;
    private int failCount;
    private int cleanCount;
    private final List<Long> failGroupIds = new ArrayList<>();

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public void setCleanCount(int cleanCount) {
        this.cleanCount = cleanCount;
    }

    public void addFailGroupId(Long groupId) {
        failGroupIds.add(groupId);
    }
}
