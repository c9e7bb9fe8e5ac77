/*
 * Holds the access token, its lifetime, user id and user type parsed from the register reply, as
 * fixed values.
 */
package com.bytedance.sdk.dp.proguard.dp;

public class TokenInfo {

    private String accessToken;
    /**
     * The raw "expires_in" number. TokenManager multiplies it by 1000, treating it as seconds.
     */
    private long expiresIn;
    private String userId;
    private int userType;

    public TokenInfo(String accessToken, long expiresIn, String userId, int userType) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.userId = userId;
        this.userType = userType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }
}
