/*
 * Mutable holder that JsonUtil.parseHapInfo fills from the "module" object. Every field starts
 * non-null (a default Distro and empty lists), so readers need no null checks unless a setter is
 * given null.
 */
package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

import java.util.ArrayList;
import java.util.List;

/**
 * The "module" object of a hap's config.json: its distro, device types, abilities and requested
 * permissions.
 */
public class HapInfo {
    /**
     * Replaced only when "distro" is present; otherwise this default keeps empty names and
     * installationFree 2.
     */
    private Distro distro = new Distro();
    private List<String> deviceType = new ArrayList<>();
    /**
     * Getters return the live list, so adding to it changes this object.
     */
    private List<AbilityInfo> abilities = new ArrayList<>();
    private List<ReqPermission> reqPermissions = new ArrayList<>();

    public Distro getDistro() {
        return distro;
    }

    public void setDistro(Distro distro) {
        this.distro = distro;
    }

    public List<String> getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(List<String> deviceType) {
        this.deviceType = deviceType;
    }

    public List<AbilityInfo> getAbilities() {
        return abilities;
    }

    public void setAbilities(List<AbilityInfo> abilities) {
        this.abilities = abilities;
    }

    public List<ReqPermission> getReqPermissions() {
        return reqPermissions;
    }

    public void setReqPermissions(List<ReqPermission> reqPermissions) {
        this.reqPermissions = reqPermissions;
    }
}
