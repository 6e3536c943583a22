/*
 * A mutable bean describing one package download. It records the package, device, client and app
 * identifiers, the version, the start and end times, the download size, a description, an
 * interrupt marker, the country and the server IP. Every field is a String, including times and
 * sizes, with no parsing or validation, and each stays null until set.
 */
package com.huawei.deveco.sdkmanager.idea.dto;

public class UpdateLog {
    private String packageName;
    private String deviceId;
    /**
     * Field and accessor spellings are inconsistent (clientversion, versionID, appid), and the
     * bean property names follow them exactly. Renaming a field or accessor changes the property
     * name that any bean-based mapping sees.
     */
    private String clientversion;
    private String versionID;
    private String appid;
    private String deviceName;
    private String startTime;
    private String endTime;
    private String dlSize;
    private String descinfo;
    private String interrupt;
    private String country;
    private String serverIp;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientversion() {
        return clientversion;
    }

    public void setClientversion(String clientversion) {
        this.clientversion = clientversion;
    }

    public String getVersionID() {
        return versionID;
    }

    public void setVersionID(String versionID) {
        this.versionID = versionID;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDlSize() {
        return dlSize;
    }

    public void setDlSize(String dlSize) {
        this.dlSize = dlSize;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getInterrupt() {
        return interrupt;
    }

    public void setInterrupt(String interrupt) {
        this.interrupt = interrupt;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }
}
