package com.bytedance.sdk.dp;

/**
 * The user's gender the host may report (IDPUpdate.setUserLabel).
 */
public enum DPUserGender {
    MALE(1), FEMALE(2);

    private final int gender;

    DPUserGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
