/*
 * Wraps an agreement-info query result: a ConnectRet under ret and a list of
 * DeveloperDetailSignatureInfo under signInfoList, each with a getter, a plain setter and a
 * chaining setter. @Valid on both getters cascades validation into ret and each list element, and
 * from there into each element's version records.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

public class QueryAgreementInfosRsp
{
    @JsonProperty("ret")
    private ConnectRet ret = null;

    @JsonProperty("signInfoList")
    private List<DeveloperDetailSignatureInfo> signInfoList = new ArrayList<>();

    public QueryAgreementInfosRsp retSet(ConnectRet ret)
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

    public QueryAgreementInfosRsp signInfoListSet(List<DeveloperDetailSignatureInfo> signInfoList)
    {
        this.signInfoList = signInfoList;
        return this;
    }

    public QueryAgreementInfosRsp addSignInfoListItem(DeveloperDetailSignatureInfo signInfoListItem)
    {
        this.signInfoList.add(signInfoListItem);
        return this;
    }

    /**
     * 开发者签约协议信息列表
     **/
    @Valid
    public List<DeveloperDetailSignatureInfo> getSignInfoList()
    {
        return signInfoList;
    }

    public void setSignInfoList(List<DeveloperDetailSignatureInfo> signInfoList)
    {
        this.signInfoList = signInfoList;
    }
}
