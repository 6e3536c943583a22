/*
 * Describes a developer's signing state for one agreement type and country: a status code, a
 * forced-sign flag, the latest version and a list of per-version records held as
 * DeveloperSignatureVersionInfo. Jackson maps each field by its @JsonProperty key, and each field
 * has a getter, a plain setter and a chaining setter returning this. Validation annotations on the
 * getters apply only when a validator runs, and @Valid on the list getter makes it descend into
 * each element.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.Max;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class DeveloperDetailSignatureInfo
{
    @JsonProperty("agrType")
    private Integer agrType = null;

    @JsonProperty("country")
    private String country = null;

    @JsonProperty("signStatus")
    private Integer signStatus = null;

    @JsonProperty("isForcedSign")
    private Boolean isForcedSign = null;

    @JsonProperty("latestVersion")
    private Long latestVersion = null;

    /**
     * Initialized empty so addVersionInfoListItem works at once; versionInfoListSet and
     * setVersionInfoList replace it with the caller's list object, and later adds then modify that
     * same list.
     */
    @JsonProperty("versionInfoList")
    private List<DeveloperSignatureVersionInfo> versionInfoList = new ArrayList<>();

    public DeveloperDetailSignatureInfo agrTypeSet(Integer agrType)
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

    public DeveloperDetailSignatureInfo countrySet(String country)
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
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public DeveloperDetailSignatureInfo signStatusSet(Integer signStatus)
    {
        this.signStatus = signStatus;
        return this;
    }

    /**
     * 协议签署状态
     **/
    @NotNull
    public Integer getSignStatus()
    {
        // signStatus has @NotNull but no range limit, so any Integer passes once set.
        return signStatus;
    }

    public void setSignStatus(Integer signStatus)
    {
        this.signStatus = signStatus;
    }

    public DeveloperDetailSignatureInfo isForcedSignSet(Boolean isForcedSign)
    {
        this.isForcedSign = isForcedSign;
        return this;
    }

    /**
     * 是否强制签署
     **/
    public Boolean isIsForcedSign()
    {
        // isForcedSign has no @NotNull, so a null flag passes validation; code that reads it into
        // a boolean must handle null before unboxing.
        return isForcedSign;
    }

    public void setIsForcedSign(Boolean isForcedSign)
    {
        this.isForcedSign = isForcedSign;
    }

    public DeveloperDetailSignatureInfo latestVersionSet(Long latestVersion)
    {
        this.latestVersion = latestVersion;
        return this;
    }

    /**
     * 最新版本
     **/
    @NotNull
    public Long getLatestVersion()
    {
        return latestVersion;
    }

    public void setLatestVersion(Long latestVersion)
    {
        this.latestVersion = latestVersion;
    }

    public DeveloperDetailSignatureInfo versionInfoListSet(List<DeveloperSignatureVersionInfo> versionInfoList)
    {
        this.versionInfoList = versionInfoList;
        return this;
    }

    public DeveloperDetailSignatureInfo addVersionInfoListItem(DeveloperSignatureVersionInfo versionInfoListItem)
    {
        this.versionInfoList.add(versionInfoListItem);
        return this;
    }

    /**
     * 开发者签约信息列表
     **/
    @NotNull
    @Valid
    public List<DeveloperSignatureVersionInfo> getVersionInfoList()
    {
        // @NotNull here rejects a list replaced by null, while an empty list passes both checks.
        return versionInfoList;
    }

    public void setVersionInfoList(List<DeveloperSignatureVersionInfo> versionInfoList)
    {
        this.versionInfoList = versionInfoList;
    }
}
