package com.bytedance.sdk.dp;

/**
 * Where the host shows a card; reported with the card's show and click events.
 */
public enum DPComponentPosition {
    HOME(1), TAB2(2), TAB3(3), OTHER(4);

    private final int position;

    DPComponentPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
