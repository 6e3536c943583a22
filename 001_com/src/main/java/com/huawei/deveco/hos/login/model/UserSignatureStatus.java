/*
 * Mutable holder for one user's agreement signing status: country, language, signed version,
 * latest version, branch id, signing time, and two flags for whether the signature is in effect
 * and whether the user has signed at all. Every field is a boxed type with no default, so a value
 * never set reads back as null.
 */
package com.huawei.deveco.hos.login.model;

/**
 * 协议签署状态
 */
public class UserSignatureStatus {
    /**
     * 国家码
     */
    private String country;

    /**
     * 语言码
     */
    private String language;

    /**
     * 当前签署版本
     */
    private Long version;

    /**
     * 分子公司标识
     */
    private Integer branchId;

    /**
     * 签署时间
     */
    private Long signTime;

    /**
     * 签署是否生效：true生效；false失效
     */
    private Boolean isAgree;

    /**
     * 协议最新版本
     */
    private Long latestVersion;

    /**
     * 是否已经签署：true已经签署；false未签署
     */
    private Boolean hasSign;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    public Long getSignTime() {
        return signTime;
    }

    public void setSignTime(Long signTime) {
        this.signTime = signTime;
    }

    /**
     * The Boolean is null when unset, so assigning it straight to a primitive boolean throws
     * NullPointerException on unboxing.
     */
    public Boolean getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(Boolean agree) {
        isAgree = agree;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    /**
     * version and latestVersion are Long objects, so compare them with equals after null checks;
     * == compares identity and fails outside the small cached range.
     */
    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public Boolean getHasSign() {
        return hasSign;
    }

    public void setHasSign(Boolean hasSign) {
        this.hasSign = hasSign;
    }
}
