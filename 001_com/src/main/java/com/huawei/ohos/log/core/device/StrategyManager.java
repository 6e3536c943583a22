package com.huawei.ohos.log.core.device;

/**
 * strategies for devices and processes management.
 *
 */
public final class StrategyManager {
    /**
     * HOS devices default to STD_MONITOR.
     */
    private static DeviceMonitorStrategy hosDeviceMonitorStrategy = DeviceMonitorStrategy.STD_MONITOR;

    /**
     * OHOS devices default to SOCKET_MONITOR.
     */
    private static DeviceMonitorStrategy ohosDeviceMonitorStrategy = DeviceMonitorStrategy.SOCKET_MONITOR;

    private static int displayStrategy = DisplayStrategy.DISPLAY_OHOS.getVal();

    /**
     * ProcessMonitor applies its dotted-name check only when this is MATCH_JS. MATCH_ALL lets
     * every process through.
     */
    private static DeviceProcessFilterStrategy processFilterStrategy = DeviceProcessFilterStrategy.MATCH_ALL;

    /**
     * get device monitor strategy for HOS device
     *
     * @return strategy result.
     */
    public static DeviceMonitorStrategy getHosDeviceMonitorStrategy() {
        return hosDeviceMonitorStrategy;
    }

    /**
     * get ohos device monitor strategy
     *
     * @return strategy result.
     */
    public static DeviceMonitorStrategy getOhosDeviceMonitorStrategy() {
        return ohosDeviceMonitorStrategy;
    }

    /**
     * get display strategy.
     * @return display strategy.
     */
    public static int getDisplayStrategy() {
        return displayStrategy;
    }

    /**
     * set display strategy, keeping only the HOS and OHOS display bits.
     *
     * @param strategy display strategy flags.
     */
    public static void setDisplayStrategy(int strategy) {
        // Any bit other than the HOS and OHOS flags is dropped. Passing 0 turns both displays off.
        displayStrategy = (strategy & DisplayStrategy.DISPLAY_HOS.getVal())
                | (strategy & DisplayStrategy.DISPLAY_OHOS.getVal());
    }

    /**
     * get device process filter strategy
     *
     * @return strategy result
     */
    public static DeviceProcessFilterStrategy getProcessFilterStrategy() {
        return processFilterStrategy;
    }
}
