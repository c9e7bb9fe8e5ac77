package com.bytedance.sdk.dp;

/**
 * The content grade a card's feed may draw from, sent as the request's article_level.
 */
public enum DPArticleLevel {
    LEVEL_1(1), LEVEL_2(2), LEVEL_3(3);

    private final int level;

    DPArticleLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
