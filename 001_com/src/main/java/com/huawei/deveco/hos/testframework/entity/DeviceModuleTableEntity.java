/*
 * Holds one row of a selection table that lists either modules or devices. A row carries a
 * checkbox state used when several haps are deployed, a radio state used when a single hap is
 * deployed, its row index, and the module, device, serial number and device type shown for it. It
 * is a mutable bean with no validation, so any field may be null, false or zero until its setter
 * is called.
 */
package com.huawei.deveco.hos.testframework.entity;

import com.android.tools.idea.run.AndroidDevice;

/**
 * 设备模块名称
 */
public class DeviceModuleTableEntity {
    /**
     * 多个hap部署下，模块列表选中状态
     */
    private boolean isCheckStatus;

    /**
     * 单个hap部署下，多设备列表单选
     */
    private boolean isRadioSelected;

    /**
     * 当前列表数据行坐标
     */
    private int row;

    /**
     * 所有岛测试模块
     */
    private com.intellij.openapi.module.Module module;

    /**
     * 列表表示多个设备时
     */
    private AndroidDevice androidDevice;

    /**
     * 列表表示模块时
     */
    private String serialNum;

    /**
     * 列表表示多个设备时才显示已选所有条件
     */
    private String deviceType;

    /**
     * The check and radio states are independent flags; setting one never clears the other.
     */
    public boolean isCheckStatus() {
        return isCheckStatus;
    }

    public void setCheckStatus(boolean checkStatus) {
        isCheckStatus = checkStatus;
    }

    public boolean isRadioSelected() {
        return isRadioSelected;
    }

    public void setRadioSelected(boolean radioSelected) {
        isRadioSelected = radioSelected;
    }

    /**
     * The row index is stored as given, and nothing here keeps it in step with the row's real
     * position in the table.
     */
    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public com.intellij.openapi.module.Module getModule() {
        return module;
    }

    public void setModule(com.intellij.openapi.module.Module module) {
        this.module = module;
    }

    public AndroidDevice getAndroidDevice() {
        return androidDevice;
    }

    public void setAndroidDevice(AndroidDevice androidDevice) {
        this.androidDevice = androidDevice;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
