/*
 * Holds a response body that Jackson maps from the JSON keys isSignPermission and
 * templateInfoList, pairing a Boolean flag with a list of AgreementTemplateInfo entries. Each
 * field has a plain setter and a chaining variant that returns this, so a caller can build the
 * object in one expression.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

public class AgcUnSignAgreementRsp
{
    @JsonProperty("isSignPermission")
    private Boolean isSignPermission = null;

    /**
     * Starts as an empty list, so add calls work before any setter; the setters store the caller's
     * list itself rather than a copy.
     */
    @JsonProperty("templateInfoList")
    private List<AgreementTemplateInfo> templateInfoList = new ArrayList<>();

    public AgcUnSignAgreementRsp isSignPermissionSet(Boolean isSignPermission)
    {
        this.isSignPermission = isSignPermission;
        return this;
    }

    /**
     * 是否有签约权限
     **/
    public Boolean isIsSignPermission()
    {
        return isSignPermission;
    }

    public void setIsSignPermission(Boolean isSignPermission)
    {
        this.isSignPermission = isSignPermission;
    }

    public AgcUnSignAgreementRsp templateInfoListSet(List<AgreementTemplateInfo> templateInfoList)
    {
        this.templateInfoList = templateInfoList;
        return this;
    }

    public AgcUnSignAgreementRsp addTemplateInfoListItem(AgreementTemplateInfo templateInfoListItem)
    {
        this.templateInfoList.add(templateInfoListItem);
        return this;
    }

    /**
     * 待签约的协议列表
     **/
    @Valid
    public List<AgreementTemplateInfo> getTemplateInfoList()
    {
        return templateInfoList;
    }

    public void setTemplateInfoList(List<AgreementTemplateInfo> templateInfoList)
    {
        this.templateInfoList = templateInfoList;
    }
}
