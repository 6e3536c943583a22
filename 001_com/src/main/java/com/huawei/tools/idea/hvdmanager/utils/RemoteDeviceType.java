package com.huawei.tools.idea.hvdmanager.utils;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * 远程设备的类型
 */
public enum  RemoteDeviceType {
    CAR_MACHINE("CAR_MACHINE"),
    TV("TV"),
    WATCH("WATCH"),
    TABLET("TABLET"),
    PHONE("PHONE");

    /**
     * Maps the enum name to the display type, for example "WATCH" to "Wearable" and "CAR_MACHINE"
     * to "Car".
     */
    private static final Map<String, String> DEVICE_TYPES = new ImmutableMap.Builder<String, String>().
            put(CAR_MACHINE.name, "Car").
            put(TV.name, "TV").
            put(WATCH.name, "Wearable").
            put(TABLET.name, "Tablet").
            put(PHONE.name, "Phone").
            build();
    public final String name;

    RemoteDeviceType(String name) {
        this.name = name;
    }

    /**
     * get the device type name
     *
     * @param deviceType deviceType
     * @return String
     */
    public static String get(String deviceType) {
        String result = DEVICE_TYPES.get(deviceType);
        // Unknown or null input returns the mapped value for PHONE, which is "Phone".
        return result == null ? DEVICE_TYPES.get(PHONE.name) : result;
    }
}
