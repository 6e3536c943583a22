package com.huawei.deveco.debugger.ohos.wifi.utils;

import com.huawei.deveco.hdclib.ohos.devices.DeviceState;
import com.huawei.deveco.hdclib.ohos.hdc.HdcConstants;

/**
 * Reads what hdc answers to network connections: whether a command worked, whether a device is connected over the
 * network, and the state shown for a device.
 */
public final class IPConnectUtil {
    private static final String FAIL_MARK = "[Fail]";

    private static final String NETWORK_CONNECTION = "TCP";

    private static final String ONLINE = "online";

    private static final String OFFLINE = "offline";

    private IPConnectUtil() {
    }

    /**
     * Whether an hdc command's output tells of success: it reports no failure and did not time out.
     *
     * @param result the command's output
     * @return true when it worked
     */
    public static boolean isExecSuccess(String result) {
        return result != null && !result.contains(FAIL_MARK) && !result.contains(HdcConstants.COMMAND_TIME_OUT);
    }

    /**
     * Whether a device is connected over the network (Wi-Fi) rather than USB.
     *
     * @param state the device's state as hdc lists it
     * @return true for a network connection
     */
    public static boolean isWifiConnect(DeviceState state) {
        return state != null && NETWORK_CONNECTION.equalsIgnoreCase(state.getConnection());
    }

    /**
     * The state shown for a device: online for a connected device ("Connected" as hdc lists it, or "true" as the
     * legacy bridge reports it), offline otherwise.
     *
     * @param status the device's status
     * @return "online" or "offline"
     */
    public static String transformState(String status) {
        return "connected".equalsIgnoreCase(status) || "true".equalsIgnoreCase(status) ? ONLINE : OFFLINE;
    }
}
