/*
 * Enumerates the supported device types, each with a fixed integer code, and turns an integer code
 * or a device-type string into a constant. Both lookups throw AssertionError for any value they do
 * not recognize and never return null.
 */
package com.huawei.ace.lsp;

/**
 * 支持的设备类型
 *
 */
public enum DeviceType {
    /**
     * 健康穿戴设备
     */
    FITNESS_WATCH(1),
    /**
     * 智能穿戴
     */
    SMART_WATCH(2),
    /**
     * 电视
     */
    TV(3),
    /**
     * 车机
     */
    CAR(4),
    /**
     * 手机
     */
    PHONE(5),
    /**
     * 智慧屏
     */
    SMART_VISION(6)
    ;

    /**
     * Codes run 1 to 6 in declaration order and are unique, so the integer lookup can match at
     * most one constant.
     */
    private final int value;

    DeviceType(int value) {
        this.value = value;
    }

    /**
     * switch integer to enum DeViceType
     * @param type 设备类型值
     * @return 设备类型枚举
     */
    public static DeviceType valueof(int type) {
        // Linear scan over all constants: 3 returns TV, while 0 or 7 falls through to the error.
        for (DeviceType deviceType : values()) {
            if (deviceType.value == type) {
                return deviceType;
            }
        }
        throw new AssertionError("Not support device type");
    }

    /**
     * switch string to enum DeViceType
     * @param type 设备类型值
     * @return 设备类型枚举
     */
    public static DeviceType valueof(String type) {
        String value = type;
        // These two pairs are checked whole, in either order and ignoring case, before any
        // splitting, so "wearable,liteWearable" gives FITNESS_WATCH rather than the SMART_WATCH
        // its first entry would give.
        if (value.equalsIgnoreCase("liteWearable,wearable")
                || value.equalsIgnoreCase("wearable,liteWearable")) {
            return FITNESS_WATCH;
        } else if (value.equalsIgnoreCase("fitnessWatch,smartvision")
                || value.equalsIgnoreCase("smartvision,fitnessWatch")) {
            return SMART_VISION;
        }
        // Any other comma list is decided by its first entry: "tv,phone" becomes "tv" and yields
        // TV. Unlike the checks above, the switch is case-sensitive.
        if (type.indexOf(",") != -1) {
            value = type.substring(0, type.indexOf(","));
        }
        switch (value) {
            case "liteWearable":
                return  FITNESS_WATCH;
            case "wearable":
                return  SMART_WATCH;
            case "tv":
                return TV;
            case "phone":
            case "default":
                return PHONE;
            case "smartVision":
                return SMART_VISION;
            default:
                throw new AssertionError("Not support device type");
        }
    }

    public int getValue() {
        return value;
    }
}
