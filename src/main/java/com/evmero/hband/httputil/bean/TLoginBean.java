/*
 * Carries the token pair and user id of a login as four strings with getters and setters. Every
 * value is text, the lifetime included.
 */
package com.evmero.hband.httputil.bean;

/**
 * Token reply of a login (users/verifyforv2) or a device account conversion
 * (clientserver/AutoConvertUser).
 */
public class TLoginBean {
    private String AccessToken;
    /**
     * The lifetime is text, so any arithmetic on it needs parsing first.
     */
    private String ExpiresIn;
    private String RefreshToken;
    private String UserId;

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public String getExpiresIn() {
        return ExpiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        ExpiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return RefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        RefreshToken = refreshToken;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    @Override
    public String toString() {
        // Prints both tokens in full, along with the lifetime and the user id.
        return "TLoginBean{" +
                "AccessToken='" + AccessToken + '\'' +
                ", ExpiresIn='" + ExpiresIn + '\'' +
                ", RefreshToken='" + RefreshToken + '\'' +
                ", UserId='" + UserId + '\'' +
                '}';
    }
}
