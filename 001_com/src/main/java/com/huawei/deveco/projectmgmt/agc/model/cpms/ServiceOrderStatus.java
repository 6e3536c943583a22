package com.huawei.deveco.projectmgmt.agc.model.cpms;

/**
 * The state of an order to open a cloud service
 */
public class ServiceOrderStatus {
    private String serviceName;

    private Integer status;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
