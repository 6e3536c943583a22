package com.huawei.deveco.hdclib.ohos.devices;

/**
 * A debuggable application process on a device, as "hdc jpid" lists it.
 */
public class DebugClient {
    private final Devices device;

    private final DebugClientData clientData;

    public DebugClient(Devices device, DebugClientData clientData) {
        this.device = device;
        this.clientData = clientData;
    }

    public Devices getDevice() {
        return device;
    }

    public DebugClientData getClientData() {
        return clientData;
    }

    @Override
    public String toString() {
        return clientData.getPid() + " " + clientData.getPackageName();
    }
}
