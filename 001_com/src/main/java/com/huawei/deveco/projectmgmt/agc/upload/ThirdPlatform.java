/*
 * Mutable holder pairing a third-party platform name with a history version string, set in the
 * constructor and changeable through setters.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

/**
 * Third-party platform name with its history version
 */
class ThirdPlatform {
    private String platformName;
    private String historyVersion;

    /**
     * Neither value is checked, so null or empty strings are stored as given.
     */
    ThirdPlatform(String platformName, String historyVersion) {
        this.platformName = platformName;
        this.historyVersion = historyVersion;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public void setHistoryVersion(String historyVersion) {
        this.historyVersion = historyVersion;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getHistoryVersion() {
        return historyVersion;
    }
}
