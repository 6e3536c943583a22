package com.huawei.deveco.hdclib.ohos.client;

import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;

import java.util.List;

/**
 * Sends hdc commands to the hdc server itself rather than to one device: network connections
 * and port forwards.
 */
public class LocalClient extends Client {
    /**
     * Creates a client of the hdc server.
     *
     * @param connector connector that runs hdc, null to use the one running at each call
     */
    public LocalClient(HarmonyDebugConnector connector) {
        super(connector, null);
    }

    /**
     * Connects a device over the network.
     *
     * @param ipAddress address of the device
     * @param port port of the device's hdc daemon
     * @return hdc output
     */
    public String setRemoteConnect(String ipAddress, String port) {
        return run(List.of("tconn", ipAddress + ":" + port), 10_000);
    }

    /**
     * Drops a network connection to a device.
     *
     * @param ipAddress address of the device
     * @param port port of the device's hdc daemon
     * @return hdc output
     */
    public String removeRemoteConnect(String ipAddress, String port) {
        return run(List.of("tconn", ipAddress + ":" + port, "-remove"), 10_000);
    }

    /**
     * Removes a port forward.
     *
     * @param local local node, e.g. "tcp:9230"
     * @param remote device node
     * @return hdc output
     */
    public String removeForwardPort(String local, String remote) {
        return run(List.of("fport", "rm", local, remote), 10_000);
    }
}
