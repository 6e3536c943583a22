/*
 * Holds the reply to a deployment-status query: a ConnectRet result, one overall status code and a
 * list of per-component statuses. Every member is a plain field with a getter and setter, and
 * nothing checks the values.
 */
package com.huawei.deveco.projectmgmt.agc.model.slts;

import com.huawei.deveco.projectmgmt.agc.model.ConnectRet;

import java.util.List;

/**
 * 获取部署状态，响应实体
 */
public class GetDeployStatusRsp {
    /**
     * 返回结果
     */
    private ConnectRet ret;

    /**
     * 部署整体状态
     */
    private int status;

    /**
     * 部署组件状态结果
     */
    private List<ComponentsStatus> componentsStatus;

    public ConnectRet getRet() {
        return ret;
    }

    public void setRet(ConnectRet ret) {
        this.ret = ret;
    }

    public List<ComponentsStatus> getComponentsStatus() {
        return componentsStatus;
    }

    public void setComponentsStatus(List<ComponentsStatus> componentsStatus) {
        this.componentsStatus = componentsStatus;
    }

    /**
     * Status is a primitive int, so it reads 0 when it has never been set, and that can't be told
     * apart from a real status of 0.
     */
    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
