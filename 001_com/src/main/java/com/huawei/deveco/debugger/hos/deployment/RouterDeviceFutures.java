package com.huawei.deveco.debugger.hos.deployment;

import java.util.List;

/**
 * RouterDevice contained in RouterDeviceFutures
 */
public class RouterDeviceFutures {
    private final List<RouterDevice> myDevices;

    /**
     * Stores the list passed in as it is; getDevices returns that same list.
     */
    public RouterDeviceFutures(List<RouterDevice> devices) {
        this.myDevices = devices;
    }

    /**
     * Get RouterDevice contained in routers
     *
     * @return the router devices
     */
    public List<RouterDevice> getDevices() {
        return myDevices;
    }
}
