/*
 * Describes one agreement template as eight JSON-mapped fields, each with a getter, a plain setter
 * and a chaining setter that returns this. The javax.validation annotations on the getters only
 * take effect when a validator checks the object; the setters accept any value, including null.
 * All eight getters carry @NotNull, so a validated instance must have every field set.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class AgreementTemplateInfo
{
    @JsonProperty("agrType")
    private Integer agrType = null;

    @JsonProperty("country")
    private String country = null;

    @JsonProperty("version")
    private Long version = null;

    @JsonProperty("language")
    private String language = null;

    @JsonProperty("agrName")
    private String agrName = null;

    @JsonProperty("releaseTime")
    private String releaseTime = null;

    @JsonProperty("updateReason")
    private String updateReason = null;

    @JsonProperty("url")
    private String url = null;

    public AgreementTemplateInfo agrTypeSet(Integer agrType)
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
        // Under validation, null fails only @NotNull because @Max treats null as valid; 32767
        // passes and 32768 fails.
        return agrType;
    }

    public void setAgrType(Integer agrType)
    {
        this.agrType = agrType;
    }

    public AgreementTemplateInfo countrySet(String country)
    {
        this.country = country;
        return this;
    }

    /**
     * 国家码，遵循ISO-3166标准
     **/
    @NotNull
    @Size(min = 1, max = 4)
    public String getCountry()
    {
        // Length is counted in chars: "CN" (2) passes the 1 to 4 bound, while an empty string
        // fails min 1 and a 5-char string fails max 4.
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public AgreementTemplateInfo versionSet(Long version)
    {
        this.version = version;
        return this;
    }

    /**
     * 协议版本
     **/
    @NotNull
    public Long getVersion()
    {
        return version;
    }

    public void setVersion(Long version)
    {
        this.version = version;
    }

    public AgreementTemplateInfo languageSet(String language)
    {
        this.language = language;
        return this;
    }

    /**
     * 多语言信息：协议内容的语言，格式例：zh-CN,en-US
     **/
    @NotNull
    @Size(min = 1, max = 16)
    public String getLanguage()
    {
        // The 16-char cap fits a single tag such as zh-CN (5 chars) and also a comma list like
        // zh-CN,en-US (11 chars); anything longer than 16 chars fails.
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public AgreementTemplateInfo agrNameSet(String agrName)
    {
        this.agrName = agrName;
        return this;
    }

    /**
     * 协议名称
     **/
    @NotNull
    @Size(min = 1, max = 256)
    public String getAgrName()
    {
        return agrName;
    }

    public void setAgrName(String agrName)
    {
        this.agrName = agrName;
    }

    public AgreementTemplateInfo releaseTimeSet(String releaseTime)
    {
        this.releaseTime = releaseTime;
        return this;
    }

    /**
     * 发布时间
     **/
    @NotNull
    @Size(min = 1, max = 16)
    public String getReleaseTime()
    {
        // releaseTime is kept as text, not a number, and only its length (1 to 16 chars) is
        // checked; no date format is enforced here.
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime)
    {
        this.releaseTime = releaseTime;
    }

    public AgreementTemplateInfo updateReasonSet(String updateReason)
    {
        this.updateReason = updateReason;
        return this;
    }

    /**
     * 修订原因
     **/
    @NotNull
    @Size(min = 1, max = 1024)
    public String getUpdateReason()
    {
        return updateReason;
    }

    public void setUpdateReason(String updateReason)
    {
        this.updateReason = updateReason;
    }

    public AgreementTemplateInfo urlSet(String url)
    {
        this.url = url;
        return this;
    }

    /**
     * 链接
     **/
    @NotNull
    @Size(min = 1, max = 1024)
    public String getUrl()
    {
        // url gets a length check alone (1 to 1024 chars); nothing here checks that it parses as a
        // link.
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
