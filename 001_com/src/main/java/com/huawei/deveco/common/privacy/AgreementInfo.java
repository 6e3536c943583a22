/*
 * Mutable holder for an agreement's type, country and branch id, used both as the query response
 * and as input when withdrawing or confirming an agreement; every field may be null until set, and
 * toString prints unset fields as null.
 */
package com.huawei.deveco.common.privacy;

/**
 * 查询用户协议响应对象，撤回和确认接口入参
 */
public class AgreementInfo {
    private Short agrType;
    private String country;
    private Integer branchId;

    public Short getAgrType() {
        return agrType;
    }

    public void setAgrType(Short agrType) {
        this.agrType = agrType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Integer getBranchId() {
        return branchId;
    }

    public void setBranchId(Integer branchId) {
        this.branchId = branchId;
    }

    @Override
    public String toString() {
        return "AgreementInfo{" + "agrType=" + agrType + ", country='" + country + '\'' + ", branchId=" + branchId + '}';
    }
}
