package com.huawei.deveco.projectmgmt.ohos.setting.ohpm;

/**
 * The ohpm package that the settings page installs. It ships with the IDE under tools/, the same
 * archive on every operating system.
 */
public enum RemoteOhpmPackage {
    WINDOWS("ohpm.zip");

    private final String fileName;

    RemoteOhpmPackage(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
