/*
 * Holds the criteria for looking up an agreement template: type and country are @NotNull, while
 * version and language are optional. Each field maps to its JSON key and has a getter, a plain
 * setter and a chaining setter returning this; the constraints apply only when a validator runs.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class QueryAgreementTemplateInfo
{
    @JsonProperty("agrType")
    private Integer agrType = null;

    @JsonProperty("country")
    private String country = null;

    @JsonProperty("version")
    private Long version = null;

    @JsonProperty("language")
    private String language = null;

    public QueryAgreementTemplateInfo agrTypeSet(Integer agrType)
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
        // Null fails @NotNull, and @Max rejects anything above 32767.
        return agrType;
    }

    public void setAgrType(Integer agrType)
    {
        this.agrType = agrType;
    }

    public QueryAgreementTemplateInfo countrySet(String country)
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
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public QueryAgreementTemplateInfo versionSet(Long version)
    {
        this.version = version;
        return this;
    }

    /**
     * 协议版本
     **/
    public Long getVersion()
    {
        // version has no constraint at all, so null or any Long passes.
        return version;
    }

    public void setVersion(Long version)
    {
        this.version = version;
    }

    public QueryAgreementTemplateInfo languageSet(String language)
    {
        this.language = language;
        return this;
    }

    /**
     * 多语言信息：协议内容的语言，格式例：zh-CN,en-US
     **/
    @Size(max = 16)
    public String getLanguage()
    {
        // language may be null or empty here, since there is no @NotNull and no minimum; only
        // lengths over 16 chars fail.
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }
}
