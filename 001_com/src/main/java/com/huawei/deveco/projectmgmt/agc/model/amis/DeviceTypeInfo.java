/*
 * Holds one device type number together with a string of AppGallery device type numbers, both
 * mapped to JSON by Jackson under their own names. Instances are filled either through the plain
 * setters or through the chained xxxSet methods.
 */
package com.huawei.deveco.projectmgmt.agc.model.amis;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

/**
 *  设备类型、AppGallery设备类型号列表转换对象
 */

public class DeviceTypeInfo {

    @JsonProperty("deviceType")
    private Integer deviceType = null;

    @JsonProperty("appAdapters")
    private String appAdapters = null;

    /**
     * Returns this so calls can be chained, as in new
     * DeviceTypeInfo().deviceTypeSet(1).appAdaptersSet("a,b").
     */
    public DeviceTypeInfo deviceTypeSet(Integer deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    /**
     * 设备类型
     *
     * @return deviceType
     **/
    @NotNull
    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public DeviceTypeInfo appAdaptersSet(String appAdapters) {
        this.appAdapters = appAdapters;
        return this;
    }

    /**
     * AppGallery平台设备类型号，多个","分割
     *
     * @return appAdapters
     **/
    public String getAppAdapters() {
        return appAdapters;
    }

    public void setAppAdapters(String appAdapters) {
        this.appAdapters = appAdapters;
    }
}
