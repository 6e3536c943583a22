/*
 * Mutable holder for the parameters of an agreement query: agreement type, country code and branch
 * id, each with a plain getter and setter.
 */
package com.huawei.deveco.hos.login.model;

/**
 * 协议查询模型
 */
public class AgreementInfo {
    /**
     * 协议类型
     */
    private Short agrType;

    /**
     * 国家码
     */
    private String country;

    /**
     * 分子公司标识
     */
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
        // Country is wrapped in single quotes and unset fields print as null, for example
        // AgreementInfo{agrType=1, country='CN', branchId=null}.
        return "AgreementInfo{" + "agrType=" + agrType + ", country='" + country + '\'' + ", branchId=" + branchId + '}';
    }
}
