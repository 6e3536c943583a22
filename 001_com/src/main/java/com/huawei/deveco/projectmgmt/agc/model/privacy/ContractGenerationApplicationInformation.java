/*
 * Carries two optional strings, prmId and developerName, mapped to JSON keys of the same names,
 * with plain and chaining setters. Neither getter has @NotNull, so null passes validation; only
 * length is capped, at 256 and 512 chars.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.Size;

public class ContractGenerationApplicationInformation
{
    @JsonProperty("prmId")
    private String prmId = null;

    @JsonProperty("developerName")
    private String developerName = null;

    public ContractGenerationApplicationInformation prmIdSet(String prmId)
    {
        this.prmId = prmId;
        return this;
    }

    /**
     * 利润中心ID
     **/
    @Size(max = 256)
    public String getPrmId()
    {
        return prmId;
    }

    public void setPrmId(String prmId)
    {
        this.prmId = prmId;
    }

    public ContractGenerationApplicationInformation developerNameSet(String developerName)
    {
        this.developerName = developerName;
        return this;
    }

    /**
     * 合同中开发者名称字段
     **/
    @Size(max = 512)
    public String getDeveloperName()
    {
        // A 512-char name passes and a 513-char one fails when validated.
        return developerName;
    }

    public void setDeveloperName(String developerName)
    {
        this.developerName = developerName;
    }
}
