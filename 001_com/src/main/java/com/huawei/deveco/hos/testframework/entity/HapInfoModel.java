/*
 * Pairs the path of a hap package with the device it is to be deployed to, as two mutable strings
 * that stay null until set.
 */
package com.huawei.deveco.hos.testframework.entity;

/**
 * hap包信息（hap包路径和设备信息）
 */
public class HapInfoModel {
    /**
     * hap包资源路径
     */
    private String hapPath;
    /**
     * 待部署设备
     */
    private String device;

    public String getHapPath() {
        return hapPath;
    }

    public void setHapPath(String hapPath) {
        this.hapPath = hapPath;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
