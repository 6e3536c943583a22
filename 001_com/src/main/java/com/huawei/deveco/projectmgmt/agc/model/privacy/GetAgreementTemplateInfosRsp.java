/*
 * Wraps a template query result: a ConnectRet under JSON key ret and a list of
 * AgreementTemplateInfo under templateInfoList, with getters, plain setters and chaining setters.
 * @Valid on both getters makes a validator descend into ret and into each template, so a null
 * field inside any template fails its @NotNull.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

public class GetAgreementTemplateInfosRsp
{
    @JsonProperty("ret")
    private ConnectRet ret = null;

    /**
     * Starts empty so addTemplateInfoListItem works at once; the setters swap in the caller's list
     * without copying it.
     */
    @JsonProperty("templateInfoList")
    private List<AgreementTemplateInfo> templateInfoList = new ArrayList<>();

    public GetAgreementTemplateInfosRsp retSet(ConnectRet ret)
    {
        this.ret = ret;
        return this;
    }

    @Valid
    public ConnectRet getRet()
    {
        return ret;
    }

    public void setRet(ConnectRet ret)
    {
        this.ret = ret;
    }

    public GetAgreementTemplateInfosRsp templateInfoListSet(List<AgreementTemplateInfo> templateInfoList)
    {
        this.templateInfoList = templateInfoList;
        return this;
    }

    public GetAgreementTemplateInfosRsp addTemplateInfoListItem(AgreementTemplateInfo templateInfoListItem)
    {
        this.templateInfoList.add(templateInfoListItem);
        return this;
    }

    /**
     * 协议模板信息列表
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
