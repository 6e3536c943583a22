package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

/**
 * The profile (config.json) of one hap: its app part, its module part, and the hap's file name
 * without ".hap" (the key of UnpackUtil.HAP_SIZE_MAP).
 */
public class ProfileInfo {
    private String hapName = "";
    private AppInfo appInfo = new AppInfo();
    private HapInfo hapInfo = new HapInfo();

    public String getHapName() {
        return hapName;
    }

    public void setHapName(String hapName) {
        this.hapName = hapName;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public HapInfo getHapInfo() {
        return hapInfo;
    }

    public void setHapInfo(HapInfo hapInfo) {
        this.hapInfo = hapInfo;
    }
}
