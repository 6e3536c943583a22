/*
 * Carries the bundle name, module type and main ability parsed from one HAP's config.json. All
 * three start as empty strings, so a field the parser never sets reads as "" rather than null.
 */
package com.huawei.deveco.servicescoring.hos.testapp.parse;

/**
 * ProfileInfo
 */
public class ProfileInfo {
    private String bundleName;
    private String moduleType;
    private String mainAbility;

    public ProfileInfo() {
        bundleName = "";
        moduleType = "";
        mainAbility = "";
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getMainAbility() {
        return mainAbility;
    }

    public void setMainAbility(String mainAbility) {
        this.mainAbility = mainAbility;
    }
}
