package com.bytedance.sdk.dp;

/**
 * The user's age band the host may report (IDPUpdate.setUserLabel).
 */
public enum DPUserAge {
    BELOW_18(1), FROM_18_TO_23(2), FROM_24_TO_30(3), FROM_31_TO_40(4), FROM_41_TO_50(5), ABOVE_50(6);

    private final int age;

    DPUserAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }
}
