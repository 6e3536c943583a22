package com.huawei.ohos;

/**
 * The system of a device being debugged: OpenHarmony, or HarmonyOS.
 */
public enum DeviceOs {
    HARMONY_OS,
    OPEN_HARMONY;

    /**
     * The system of a client.
     *
     * @param isOpenClient whether the client is an OpenHarmony one
     * @return its system
     */
    public static DeviceOs getEnum(boolean isOpenClient) {
        return isOpenClient ? OPEN_HARMONY : HARMONY_OS;
    }
}
