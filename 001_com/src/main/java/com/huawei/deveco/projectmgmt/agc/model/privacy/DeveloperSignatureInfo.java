/*
 * Describes which agreement a developer signs: type, country, version and language, plus an
 * optional nested ContractGenerationApplicationInformation. Fields map to JSON by their
 * @JsonProperty keys and each has a getter, a plain setter and a chaining setter returning this.
 * Constraint annotations on the getters are checked only when a validator runs on the object.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class DeveloperSignatureInfo
{
    @JsonProperty("agrType")
    private Integer agrType = null;

    @JsonProperty("country")
    private String country = null;

    @JsonProperty("version")
    private Long version = null;

    @JsonProperty("language")
    private String language = null;

    @JsonProperty("contractApplication")
    private ContractGenerationApplicationInformation contractApplication = null;

    public DeveloperSignatureInfo agrTypeSet(Integer agrType)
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
        return agrType;
    }

    public void setAgrType(Integer agrType)
    {
        this.agrType = agrType;
    }

    public DeveloperSignatureInfo countrySet(String country)
    {
        this.country = country;
        return this;
    }

    /**
     * ISO-3166规定的国家码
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

    public DeveloperSignatureInfo versionSet(Long version)
    {
        this.version = version;
        return this;
    }

    /**
     * 签约的协议版本
     **/
    @NotNull
    public Long getVersion()
    {
        // version is @NotNull with no range bound, so any Long is accepted once set.
        return version;
    }

    public void setVersion(Long version)
    {
        this.version = version;
    }

    public DeveloperSignatureInfo languageSet(String language)
    {
        this.language = language;
        return this;
    }

    /**
     * 签约协议的语言，格式例：zh-CN
     **/
    @NotNull
    @Size(min = 1, max = 16)
    public String getLanguage()
    {
        // A tag such as zh-CN (5 chars) fits the 1 to 16 char bound; an empty string fails min 1.
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public DeveloperSignatureInfo contractApplicationSet(ContractGenerationApplicationInformation contractApplication)
    {
        this.contractApplication = contractApplication;
        return this;
    }

    /**
     * 合同生成申请信息
     **/
    @Valid
    public ContractGenerationApplicationInformation getContractApplication()
    {
        return contractApplication;
    }

    public void setContractApplication(ContractGenerationApplicationInformation contractApplication)
    {
        this.contractApplication = contractApplication;
    }
}
