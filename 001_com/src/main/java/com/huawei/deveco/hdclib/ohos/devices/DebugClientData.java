package com.huawei.deveco.hdclib.ohos.devices;

/**
 * Process data of a debuggable application on a device.
 */
public class DebugClientData {
    private final String pid;

    private final String packageName;

    public DebugClientData(String pid, String packageName) {
        this.pid = pid;
        this.packageName = packageName;
    }

    public String getPid() {
        return pid;
    }

    /**
     * Bundle name of the application, as the process names itself.
     *
     * @return bundle name, null when the device did not name the process
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Description shown for the process: its name.
     *
     * @return description, null when the device did not name the process
     */
    public String getClientDescription() {
        return packageName;
    }
}
