/*
 * Holds a single process-wide hdc client and issues remote connect and disconnect requests through
 * it, using a default port when none is given. The client is built at class load and can be
 * swapped by setHdcClient, which OhosDeviceService.loadListener does.
 */
package com.huawei.deveco.debugger.ohos.wifi.support;

import com.huawei.deveco.hdclib.ohos.client.LocalClient;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * OhosHdcService
 */
public class OhosHdcService {
    private static final String WIFI_PORT = "5555";

    private static LocalClient hdcClient = new LocalClient(HarmonyDebugConnector.getHdcConnector());

    @Nullable
    public static String ohosConnectDeviceService(String ipAddress, String inputPort) {
        // Null or empty input falls back to 5555, so a connect request given only an address goes
        // to port 5555.
        String port = StringUtils.isEmpty(inputPort) ? WIFI_PORT : inputPort;
        // The reply may be null, and OhosDeviceService treats a null reply as success.
        return hdcClient.setRemoteConnect(ipAddress, port);
    }

    @Nullable
    public static String ohosDisconnectDeviceService(String ipAddress, String inputPort) {
        String port = StringUtils.isEmpty(inputPort) ? WIFI_PORT : inputPort;
        return hdcClient.removeRemoteConnect(ipAddress, port);
    }

    public static LocalClient getHdcClient() {
        return hdcClient;
    }

    public static void setHdcClient(LocalClient hdcClient) {
        OhosHdcService.hdcClient = hdcClient;
    }
}
