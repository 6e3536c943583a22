package com.huawei.deveco.debugger.ohos.attach.support;

import java.util.ArrayList;
import java.util.List;

/**
 * A device as the attach page lists it: serial number, type, name, and the bundle names of its debuggable processes.
 */
public class AttachDevices {
    private final String serialNumber;

    private final String type;

    private final String deviceName;

    private final List<String> clients;

    public AttachDevices(String serialNumber, String type, String deviceName, List<String> clients) {
        this.serialNumber = serialNumber;
        this.type = type;
        this.deviceName = deviceName;
        this.clients = clients == null ? new ArrayList<>() : new ArrayList<>(clients);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getType() {
        return type;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<String> getClients() {
        return clients;
    }
}
