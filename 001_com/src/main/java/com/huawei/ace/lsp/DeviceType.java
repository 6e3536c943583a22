package com.huawei.ace.lsp;

/**
 * Device type enum with fixed numeric values.
 */
public enum DeviceType {
    /**
     * Invalid.
     */
    INVALID(0),
    /**
     * Fitness watch.
     */
    FITNESS_WATCH(1),
    /**
     * Smart watch.
     */
    SMART_WATCH(2),
    /**
     * TV.
     */
    TV(3),
    /**
     * CAR.
     */
    CAR(4),
    /**
     * Phone.
     */
    PHONE(5),
    /**
     * Smart vision.
     */
    SMART_VISION(6),
    /**
     * Tablet.
     */
    TABLET(7),
    /**
     * Router.
     */
    ROUTER(8),
    /**
     * PC.
     */
    PC(9);

    /**
     * valueof(int) matches on this code and not on the ordinal, so the order of the constants can
     * change without altering the codes.
     */
    private final int value;

    /**
     * The constructor.
     *
     * @param value to construct
     */
    DeviceType(int value) {
        this.value = value;
    }

    /**
     * valueOf.
     *
     * @param value to create
     * @return DeviceType type
     */
    public static DeviceType valueof(int value) {
        // An unknown number throws AssertionError instead of returning INVALID.
        for (DeviceType type : DeviceType.values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new AssertionError("Not support device type");
    }

    /**
     * valueOf.
     *
     * @param value to create
     * @param isAceVersionTwo whether ace version two is used
     * @return DeviceType type
     */
    public static DeviceType valueof(String value, boolean isAceVersionTwo) {
        // An unknown string gives INVALID and a null string throws NullPointerException. "default"
        // is treated as PHONE. "car" is valid only when isAceVersionTwo is set.
        return switch (value) {
            case "liteWearable" -> FITNESS_WATCH;
            case "wearable" -> SMART_WATCH;
            case "tv" -> TV;
            case "car" -> isAceVersionTwo ? CAR : INVALID;
            case "phone" -> PHONE;
            case "default" -> PHONE;
            case "smartVision" -> SMART_VISION;
            case "tablet" -> TABLET;
            case "router" -> ROUTER;
            case "pc" -> PC;
            default -> INVALID;
        };
    }

    /**
     * getValue.
     *
     * @return DeviceType type value
     */
    public int getValue() {
        return value;
    }
}
