/*
 * Plain mutable holder for one video's play data, set field by field through setters with no
 * checks. Only rawData, videoId, width and height have getters here.
 */
package com.bytedance.sdk.dp.proguard.model;

import org.json.JSONObject;

/**
 * A video model: what the player needs to play one video. The whole JSON object is kept for the
 * player; the fields below are the ones read on their own.
 */
public class ActionInfo {

    /**
     * The setter keeps the JSONObject passed in, not a copy, so later changes to that object show
     * through getRawData.
     */
    private JSONObject rawData;
    private int status;
    private String message;
    private boolean enableSsl;
    private String videoId;
    /** Seconds. */
    private float videoDuration;
    private String mediaType;
    private String fallbackApi;
    private String keySeed;
    /**
     * Width and height stay 0 until set, so a ratio such as width 1080 over height 1920, 0.5625,
     * needs a zero check on height first.
     */
    private int width;
    private int height;

    public JSONObject getRawData() {
        return rawData;
    }

    public void setRawData(JSONObject rawData) {
        this.rawData = rawData;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnableSsl(boolean enableSsl) {
        this.enableSsl = enableSsl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoDuration(float videoDuration) {
        this.videoDuration = videoDuration;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setFallbackApi(String fallbackApi) {
        this.fallbackApi = fallbackApi;
    }

    public void setKeySeed(String keySeed) {
        this.keySeed = keySeed;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
