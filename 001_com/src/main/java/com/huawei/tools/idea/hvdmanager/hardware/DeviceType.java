package com.huawei.tools.idea.hvdmanager.hardware;

/**
 * This class is used to define Device Type:
 * TV                Tablet      Phone   Car     Wearable
 */
public enum DeviceType {

    /**
     * The enumeration value of tv
     */
    TV("TV", "tv"),


    /**
     * The enumeration value of Tablet
     */
    TABLET("Tablet", "tablet"),

    /**
     * The enumeration value of phone
     */
    PHONE("Phone", "phone"),

    /**
     * The enumeration value of car
     */
    CAR("Car", "car"),

    /**
     * The enumeration value of wear
     */
    WEAR("Wearable", "wearable");


    private String displayName;
    private final String myValue;

    DeviceType(String name, String value) {
        this.displayName = name;
        this.myValue = value;
    }

    public String getValue() {
        return myValue;
    }

    /**
     * The display name doubles as the lookup key in Hardware.getDeviceType(String), so renaming
     * one changes which strings parse to this type.
     */
    @Override
    public String toString() {
        return displayName;
    }
}
