package com.huawei.deveco.previewer.ohos.data;

/**
 * Used to complete the data storehouse in AceModuleDataController
 */
public class AceModuleDataModel {
    /**
     * True only when syscap.json lists custom device types and no general ones.
     */
    private boolean isPureNDevice;
    private String moduleRootPath;
    private String pageRootPath;
    private String aceType;
    private String configFilePath;
    private String name;
    /**
     * Written only when filtering leaves no device type. Nothing in the controller clears it
     * afterwards.
     */
    private String deviceTypeErrorMsg;
    /**
     * Comma-separated configured types that remain after the previewer whitelist filter for the
     * current SDK version and language.
     */
    private String deviceType;
    /**
     * Comma-separated types taken from syscap.json, or from the module when that file is absent,
     * before any filtering. Empty when neither declares anything.
     */
    private String configuredDeviceType;

    /**
     * ace type
     *
     * @return the ace type
     */
    public String getAceType() {
        return aceType;
    }

    /**
     * set ace type
     *
     * @param aceType the ace type
     */
    public void setAceType(String aceType) {
        this.aceType = aceType;
    }

    /**
     * get config file
     *
     * @return configFilePath the config file path
     */
    public String getConfigFilePath() {
        return configFilePath;
    }

    /**
     * set config file
     *
     * @param configFilePath the config file path
     */
    public void setConfigFilePath(String configFilePath) {
        this.configFilePath = configFilePath;
    }

    /**
     * get name
     *
     * @return name the module name
     */
    public String getName() {
        return name;
    }

    /**
     * set name
     *
     * @param name the module name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * get device type
     *
     * @return deviceType the device type
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * set device type
     *
     * @param deviceType the device type
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Get whether syscap.json declares only custom device types
     *
     * @return true if only custom device types are declared
     */
    public boolean isPureNDevice() {
        return isPureNDevice;
    }

    /**
     * set pure N Device
     *
     * @param pureNDevice pure N Device
     */
    public void setPureNDevice(boolean pureNDevice) {
        isPureNDevice = pureNDevice;
    }

    /**
     * get module root path
     *
     * @return moduleRootPath the module root path
     */
    public String getModuleRootPath() {
        return moduleRootPath;
    }

    /**
     * set module root path
     *
     * @param moduleRootPath the module root path
     */
    public void setModuleRootPath(String moduleRootPath) {
        this.moduleRootPath = moduleRootPath;
    }

    /**
     * get page root path
     *
     * @return pageRootPath the page root path
     */
    public String getPageRootPath() {
        return pageRootPath;
    }

    /**
     * set page root path
     *
     * @param pageRootPath the page root path
     */
    public void setPageRootPath(String pageRootPath) {
        this.pageRootPath = pageRootPath;
    }

    /**
     * Get deviceType error message
     *
     * @return get deviceType error message
     */
    public String getDeviceTypeErrorMsg() {
        return deviceTypeErrorMsg;
    }

    /**
     * Set deviceType error message
     *
     * @param deviceTypeErrorMsg the deviceType error message
     */
    public void setDeviceTypeErrorMsg(String deviceTypeErrorMsg) {
        this.deviceTypeErrorMsg = deviceTypeErrorMsg;
    }

    /**
     * Get configured deviceType
     *
     * @return the configured device type
     */
    public String getConfiguredDeviceType() {
        return configuredDeviceType;
    }

    /**
     * set configured deviceType
     *
     * @param configuredDeviceType the configured device type
     */
    public void setConfiguredDeviceType(String configuredDeviceType) {
        this.configuredDeviceType = configuredDeviceType;
    }
}
