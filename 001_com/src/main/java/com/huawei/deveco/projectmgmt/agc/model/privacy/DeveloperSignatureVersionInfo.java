/*
 * Records one signed version of an agreement: language, version, sign time and serial number, each
 * mapped to its JSON key with a getter, a plain setter and a chaining setter. It is the element
 * type of the version list in DeveloperDetailSignatureInfo. No getter here has @NotNull, so every
 * field may be null under validation; serialNo alone has a length cap.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.Size;

public class DeveloperSignatureVersionInfo
{
    @JsonProperty("language")
    private String language = null;

    @JsonProperty("version")
    private Long version = null;

    @JsonProperty("signTime")
    private Long signTime = null;

    @JsonProperty("serialNo")
    private String serialNo = null;

    public DeveloperSignatureVersionInfo languageSet(String language)
    {
        this.language = language;
        return this;
    }

    /**
     * 签约协议的语言
     **/
    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public DeveloperSignatureVersionInfo versionSet(Long version)
    {
        this.version = version;
        return this;
    }

    /**
     * 签约协议的版本
     **/
    public Long getVersion()
    {
        return version;
    }

    public void setVersion(Long version)
    {
        this.version = version;
    }

    public DeveloperSignatureVersionInfo signTimeSet(Long signTime)
    {
        this.signTime = signTime;
        return this;
    }

    /**
     * 签约时间，格式java时间戳
     **/
    public Long getSignTime()
    {
        // signTime is a Long with no range check, so any value, including null, passes validation.
        return signTime;
    }

    public void setSignTime(Long signTime)
    {
        this.signTime = signTime;
    }

    public DeveloperSignatureVersionInfo serialNoSet(String serialNo)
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
        // A 64-char serial number passes and a 65-char one fails when validated.
        return serialNo;
    }

    public void setSerialNo(String serialNo)
    {
        this.serialNo = serialNo;
    }
}
