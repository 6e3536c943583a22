/*
 * Describes one signing record: developer id, agreement type, country, version, language, serial
 * number and sign time, each mapped to its JSON key with a getter, a plain setter and a chaining
 * setter returning this. Only agrType and country carry @NotNull; the other five fields may be
 * null under validation, and the constraints apply only when a validator runs.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class SingleDeveloperSignRecord
{
    @JsonProperty("userId")
    private Long userId = null;

    @JsonProperty("agrType")
    private Integer agrType = null;

    @JsonProperty("country")
    private String country = null;

    @JsonProperty("version")
    private Long version = null;

    @JsonProperty("language")
    private String language = null;

    @JsonProperty("serialNo")
    private String serialNo = null;

    @JsonProperty("signTime")
    private Long signTime = null;

    public SingleDeveloperSignRecord userIdSet(Long userId)
    {
        this.userId = userId;
        return this;
    }

    /**
     * 开发者id
     **/
    public Long getUserId()
    {
        // userId has no constraint, so a record with no developer id still passes validation.
        return userId;
    }

    public void setUserId(Long userId)
    {
        this.userId = userId;
    }

    public SingleDeveloperSignRecord agrTypeSet(Integer agrType)
    {
        this.agrType = agrType;
        return this;
    }

    /**
     * 协议类型
     **/
    @NotNull
    @Max(32767)
    public Integer getAgrType()
    {
        // Null fails @NotNull; 32767 passes and 32768 fails @Max.
        return agrType;
    }

    public void setAgrType(Integer agrType)
    {
        this.agrType = agrType;
    }

    public SingleDeveloperSignRecord countrySet(String country)
    {
        this.country = country;
        return this;
    }

    /**
     * ISO-3166 规定的国家码
     **/
    @NotNull
    @Size(min = 1, max = 4)
    public String getCountry()
    {
        // A code such as CN (2 chars) passes; an empty string or one over 4 chars fails.
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public SingleDeveloperSignRecord versionSet(Long version)
    {
        this.version = version;
        return this;
    }

    /**
     * 签约的版本
     **/
    public Long getVersion()
    {
        return version;
    }

    public void setVersion(Long version)
    {
        this.version = version;
    }

    public SingleDeveloperSignRecord languageSet(String language)
    {
        this.language = language;
        return this;
    }

    /**
     * 签约协议的语言
     **/
    @Size(max = 16)
    public String getLanguage()
    {
        // language has a 16-char cap but no minimum, so an empty string passes here, unlike in
        // DeveloperSignatureInfo, whose language requires 1 to 16 chars.
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public SingleDeveloperSignRecord serialNoSet(String serialNo)
    {
        this.serialNo = serialNo;
        return this;
    }

    /**
     * 签约流水号
     **/
    @Size(max = 64)
    public String getSerialNo()
    {
        // Same 64-char cap as the serial number in DeveloperSignatureVersionInfo.
        return serialNo;
    }

    public void setSerialNo(String serialNo)
    {
        this.serialNo = serialNo;
    }

    public SingleDeveloperSignRecord signTimeSet(Long signTime)
    {
        this.signTime = signTime;
        return this;
    }

    /**
     * 签约时间
     **/
    public Long getSignTime()
    {
        // signTime is unchecked, so null or any Long passes.
        return signTime;
    }

    public void setSignTime(Long signTime)
    {
        this.signTime = signTime;
    }
}
