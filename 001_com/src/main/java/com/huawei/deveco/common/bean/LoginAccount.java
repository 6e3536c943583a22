/*
 * Holds the signed-in account's state in one shared instance that is created when the class loads,
 * so every caller reads and writes the same fields through its getters and setters.
 */
package com.huawei.deveco.common.bean;

import com.intellij.openapi.project.Project;

/** 登录态账号信息 */
public class LoginAccount {
    /**
     * Built eagerly during class loading, and each getInstance overload returns this object.
     */
    private static final LoginAccount INSTANCE = new LoginAccount();
    private String userId;
    private String hdxHdxwv;
    private String token;
    private String accessToken;
    private String refreshToken;
    private String countryCode;
    private String siteId;
    private boolean isAgree;
    private String countryLanguage;
    private boolean isFirstOpen;
    private boolean isWhitelistLogin;
    private boolean isRealName;

    /**
     * Private so that no second account object can exist beside INSTANCE.
     */
    private LoginAccount() {}

    public static LoginAccount getInstance() {
        return INSTANCE;
    }

    /**
     * The project argument is not used, so every project gets the same account as the no-argument
     * overload.
     */
    public static LoginAccount getInstance(Project project) {
        return INSTANCE;
    }

    /**
     * Each String field reads null until its setter is called, and each boolean reads false until
     * set, so callers must handle unset values.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String value) {
        this.userId = value;
    }

    /**
     * Getter and setter for hdxHdxwv; note the accessor names spell it with a lower-case second h.
     */
    public String getHdxhdxwv() {
        return hdxHdxwv;
    }

    public void setHdxhdxwv(String value) {
        this.hdxHdxwv = value;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String value) {
        this.token = value;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String value) {
        this.accessToken = value;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String value) {
        this.refreshToken = value;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public String getCountryLanguage() {
        return countryLanguage;
    }

    public void setCountryLanguage(String countryLanguage) {
        this.countryLanguage = countryLanguage;
    }

    public boolean isFirstOpen() {
        return isFirstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        isFirstOpen = firstOpen;
    }

    public boolean isWhitelistLogin() {
        return isWhitelistLogin;
    }

    public void setWhitelistLogin(boolean whitelistLogin) {
        isWhitelistLogin = whitelistLogin;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setRealName(boolean realName) {
        isRealName = realName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
