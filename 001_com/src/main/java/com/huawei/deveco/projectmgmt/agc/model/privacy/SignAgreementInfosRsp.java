/*
 * Wraps a signing result: a ConnectRet under ret and a list of SingleDeveloperSignRecord under
 * signRecords, each with a getter, a plain setter and a chaining setter. @Valid on both getters
 * cascades validation into ret and each record, so a record with a null agrType or country fails.
 */
package com.huawei.deveco.projectmgmt.agc.model.privacy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.ArrayList;
import java.util.List;

import javax.validation.Valid;

public class SignAgreementInfosRsp
{
    @JsonProperty("ret")
    private ConnectRet ret = null;

    /**
     * Initialized empty so addSignRecordsItem works at once; the setters keep the caller's list
     * itself, not a copy.
     */
    @JsonProperty("signRecords")
    private List<SingleDeveloperSignRecord> signRecords = new ArrayList<>();

    public SignAgreementInfosRsp retSet(ConnectRet ret)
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

    public SignAgreementInfosRsp signRecordsSet(List<SingleDeveloperSignRecord> signRecords)
    {
        this.signRecords = signRecords;
        return this;
    }

    public SignAgreementInfosRsp addSignRecordsItem(SingleDeveloperSignRecord signRecordsItem)
    {
        this.signRecords.add(signRecordsItem);
        return this;
    }

    /**
     * 开发者的协议历史签名记录列表
     **/
    @Valid
    public List<SingleDeveloperSignRecord> getSignRecords()
    {
        return signRecords;
    }

    public void setSignRecords(List<SingleDeveloperSignRecord> signRecords)
    {
        this.signRecords = signRecords;
    }
}
