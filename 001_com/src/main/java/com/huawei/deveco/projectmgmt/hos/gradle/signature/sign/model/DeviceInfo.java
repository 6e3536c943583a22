/*
 * Mutable bean holding a registered device's id and udid; both fields start null and change only
 * through their setters.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

/**
 * A device registered with the developer's team.
 */
public class DeviceInfo {
    private String id;

    private String udid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
}
