/*
 * Value holder that pairs an item type code with an int param. Each factory sets the param and
 * then one of three fixed codes: 49 from ofNormal, 1870 from ofAd and 1871 from ofSecondary.
 */
package com.bytedance.sdk.dp.proguard.draw;

class DrawItemType {

    private int type;
    /**
     * Stays -1 until setParam runs, while the type stays 0 until one of the set methods is called.
     */
    private int param = -1;

    public static DrawItemType ofNormal(int param) {
        DrawItemType type = new DrawItemType();
        type.setParam(param);
        type.setTypeNormal();
        return type;
    }

    public static DrawItemType ofSecondary(int param) {
        DrawItemType type = new DrawItemType();
        type.setParam(param);
        type.setTypeAdVariant();
        return type;
    }

    public static DrawItemType ofAd(int param) {
        DrawItemType type = new DrawItemType();
        type.setParam(param);
        type.setTypeAd();
        return type;
    }

    public void setParam(int param) {
        this.param = param;
    }

    public int getType() {
        return type;
    }

    public void setTypeAd() {
        type = 1870;
    }

    public void setTypeAdVariant() {
        type = 1871;
    }

    public void setTypeNormal() {
        type = 49;
    }

}
