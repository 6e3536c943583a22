package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

/**
 * The "distro" object of a module: its name, type (entry or feature) and whether it installs
 * without installation (1 true, 0 false, 2 when the profile does not say).
 */
public class Distro {
    private String moduleName = "";
    private String moduleType = "";
    private int installationFree = 2;

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public int getInstallationFree() {
        return installationFree;
    }

    public void setInstallationFree(int installationFree) {
        this.installationFree = installationFree;
    }
}
