/*
 * Wraps a device-list response; the list starts empty and the getter hands out the field itself.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备列表接口返回
 */
public class GetDeviceListRsp {
    private final List<DeviceInfo> list = new ArrayList<>();

    public List<DeviceInfo> getList() {
        return this.list;
    }
}
