package com.bytedance.sdk.dp.proguard.ad;

import java.util.Map;

/**
 * One ad position of a widget: the code id asked of the ad SDK, the size the ad view should take
 * (dp), how many ads one request asks for, and the widget it belongs to. AdManager keeps a pool of
 * loaded ads per slot and registers the host's ad listener under the code id.
 */
public class AdSlot {

    private final String adSceneType;
    private String codeId;
    private Map<String, Object> extras;
    private int widgetHash;
    private String category;
    private int width;
    private int height;
    private int adCount = 1;
    private boolean luck;
    private int luckState;
    private int adType;

    private AdSlot(String scene) {
        this.adSceneType = scene;
    }

    /**
     * scene is the host's scene string; it is sent to the ad SDK as the ad scene type.
     */
    public static AdSlot obtain(String scene) {
        return new AdSlot(scene);
    }

    public AdSlot setCodeId(String codeId) {
        this.codeId = codeId;
        return this;
    }

    public AdSlot setExtras(Map<String, Object> extras) {
        this.extras = extras;
        return this;
    }

    /**
     * The hash of the widget's params; AdManager.release(hash) drops every slot with it.
     */
    public AdSlot setWidgetHash(int widgetHash) {
        this.widgetHash = widgetHash;
        return this;
    }

    public AdSlot setCategory(String category) {
        this.category = category;
        return this;
    }

    public AdSlot setWidth(int width) {
        this.width = width;
        return this;
    }

    public AdSlot setHeight(int height) {
        this.height = height;
        return this;
    }

    public AdSlot setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public AdSlot setLuck(boolean luck, int luckState) {
        this.luck = luck;
        this.luckState = luckState;
        return this;
    }

    /**
     * Set by AdManager.register.
     */
    void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdSceneType() {
        return adSceneType;
    }

    public String getCodeId() {
        return codeId;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public int getWidgetHash() {
        return widgetHash;
    }

    public String getCategory() {
        return category;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAdCount() {
        return adCount;
    }

    public boolean isLuck() {
        return luck;
    }

    public int getLuckState() {
        return luckState;
    }

    public int getAdType() {
        return adType;
    }
}
