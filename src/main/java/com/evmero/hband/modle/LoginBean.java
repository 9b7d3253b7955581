/*
 * Keeps the signed-in account, its password, user id, and access and refresh tokens in the Login
 * table through ActiveAndroid. Every field is set through setters after the no-argument
 * constructor, and the token expiry is kept as text rather than a number.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The signed-in account's credentials and tokens. onlyOne is unique with REPLACE, so saving a new
 * login with onlyOne set replaces the earlier one and the table holds a single login.
 */
@Table(name = "Login")
public class LoginBean extends Model {
    /**
     * Uniqueness works per value, so the table can hold at most one row with true and one with
     * false; a login saved without setOnlyOne(true) does not replace the true row.
     */
    @Column(name = "onlyOnes", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private boolean onlyOne;
    @Column(name = "Accounts")
    private String account;
    @Column(name = "Pwds")
    private String pwd;
    @Column(name = "UserIds")
    private String userId;
    @Column(name = "AccessTokens")
    private String accessToken;
    @Column(name = "RefreshTokens")
    private String refreshToken;
    /**
     * Held as the text given; nothing here parses it.
     */
    @Column(name = "ExpiresIns")
    private String expiresIn;

    public LoginBean() {
        super();
    }

    public boolean isOnlyOne() {
        return onlyOne;
    }

    public void setOnlyOne(boolean onlyOne) {
        this.onlyOne = onlyOne;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }
}
