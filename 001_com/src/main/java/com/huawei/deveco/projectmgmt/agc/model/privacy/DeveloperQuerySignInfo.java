/*
 * Holds query input made of an agreement type, a country code and a count, each mapped to its JSON
 * key and set by plain or chaining setters.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.Max;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class DeveloperQuerySignInfo
{
    @JsonProperty("agrType")
    private Integer agrType = null;

    @JsonProperty("country")
    private String country = null;

    @JsonProperty("count")
    private Integer count = null;

    public DeveloperQuerySignInfo agrTypeSet(Integer agrType)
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
        // Null fails @NotNull; values up to 32767 pass @Max.
        return agrType;
    }

    public void setAgrType(Integer agrType)
    {
        this.agrType = agrType;
    }

    public DeveloperQuerySignInfo countrySet(String country)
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
        // Two-letter codes such as CN pass the 1 to 4 char bound.
        return country;
    }

    public void setCountry(String country)
    {
        this.country = country;
    }

    public DeveloperQuerySignInfo countSet(Integer count)
    {
        this.count = count;
        return this;
    }

    /**
     * 历史签约信息条数
     **/
    @Max(10)
    public Integer getCount()
    {
        // count is the one optional field: null passes, 10 passes and 11 fails @Max, and with no
        // @Min a negative number also passes.
        return count;
    }

    public void setCount(Integer count)
    {
        this.count = count;
    }
}
