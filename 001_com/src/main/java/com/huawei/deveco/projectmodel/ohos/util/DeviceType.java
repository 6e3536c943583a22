/*
 * Lists device types, each with a lowercase id used in configuration, a label shown in the GUI and
 * an ordering number from 0 to 8. The two static sets collect ids: one holds all nine ids, and the
 * other holds only router, liteWearable and smartVision. Both are immutable sets built once when
 * the enum loads, after the constants exist, so their getDeviceId calls are valid.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public enum DeviceType {
    DEFAULT("default", "Default", 0),
    PHONE("phone", "Phone", 1),
    TABLET("tablet", "Tablet", 2),
    TV("tv", "TV", 3),
    WEARABLE("wearable", "Wearable", 4),
    CAR("car", "Car", 5),
    LITE_WEARABLE("liteWearable", "Lite Wearable", 6),
    SMART_VISION("smartVision", "Smart Vision", 7),
    ROUTER("router", "Router", 8);

    /**
     * Device type list
     */
    public static final Set<String> DEVICE_TYPE_SET = Set.of(
        DeviceType.PHONE.getDeviceId(),
        DeviceType.TABLET.getDeviceId(),
        DeviceType.TV.getDeviceId(),
        DeviceType.WEARABLE.getDeviceId(),
        DeviceType.CAR.getDeviceId(),
        DeviceType.LITE_WEARABLE.getDeviceId(),
        DeviceType.SMART_VISION.getDeviceId(),
        DeviceType.ROUTER.getDeviceId(),
        DeviceType.DEFAULT.getDeviceId()
    );

    /**
     * Lite device list
     */
    public static final Set<String> LITE_DEVICE_SET = Set.of(
        DeviceType.ROUTER.getDeviceId(),
        DeviceType.LITE_WEARABLE.getDeviceId(),
        DeviceType.SMART_VISION.getDeviceId()
    );

    private final String deviceID;

    /*
     * The name display on the GUI
     */
    private final String displayName;

    /**
     * The display order
     */
    private final int order;

    DeviceType(@NotNull String id, @NotNull String displayName, int order) {
        this.deviceID = id;
        this.displayName = displayName;
        this.order = order;
    }

    /**
     * Returns the display label, e.g. LITE_WEARABLE gives "Lite Wearable"; use getDeviceId to get
     * the id "liteWearable".
     */
    @Override
    public String toString() {
        return displayName;
    }

    public String getDisplayName() {
        return toString();
    }

    public String getDeviceId() {
        return deviceID;
    }

    /**
     * Matches the declaration order, so DEFAULT sorts first at 0 and ROUTER sorts last at 8.
     */
    public int getOrder() {
        return order;
    }
}
