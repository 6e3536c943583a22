package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import com.huawei.deveco.build.ohos.constants.OhosIconInfo;
import com.intellij.util.ui.UIUtil;

import javax.swing.Icon;

/**
 * Device type enumeration.
 *
 */
public enum DeviceTypeEnum {
    /**
     * Car light.
     */
    CAR_LIGHT("car", false, OhosIconInfo.OHOS_CAR_LIGHT),

    /**
     * Tv light.
     */
    TV_LIGHT("tv", false, OhosIconInfo.OHOS_TV_LIGHT),

    /**
     * Mobile phone lights.
     */
    PHONE_LIGHT("phone", false, OhosIconInfo.OHOS_PHONE_LIGHT),

    /**
     * Tablet light.
     */
    TABLET_LIGHT("tablet", false, OhosIconInfo.OHOS_TABLET_LIGHT),

    /**
     * Intelligent vision of light.
     */
    SMART_VISION_LIGHT("smartVision", false, OhosIconInfo.OHOS_SMART_VISION_LIGHT),

    /**
     * Wearable lights.
     */
    WEARABLE_LIGHT("wearable", false, OhosIconInfo.OHOS_WEARABLE_LIGHT),

    /**
     * Lite wearable light.
     */
    LITE_WEARABLE_LIGHT("liteWearable", false, OhosIconInfo.OHOS_LITE_WEARABLE_LIGHT),

    /**
     * Router in light version.
     */
    ROUTER_LIGHT("router", false, OhosIconInfo.OHOS_ROUTER_LIGHT),

    /**
     * Car in dark version.
     */
    CAR_DARK("car", true, OhosIconInfo.OHOS_CAR_DARK),

    /**
     * Tv in dark version.
     */
    TV_DARK("tv", true, OhosIconInfo.OHOS_TV_DARK),

    /**
     * Mobile phone with dark version.
     */
    PHONE_DARK("phone", true, OhosIconInfo.OHOS_PHONE_DARK),

    /**
     * Tablet with dark version.
     */
    TABLET_DARK("tablet", true, OhosIconInfo.OHOS_TABLET_DARK),

    /**
     * Intelligent vision of dark version.
     */
    SMART_VISION_DARK("smartVision", true, OhosIconInfo.OHOS_SMART_VISION_DARK),

    /**
     * Wearable device in dark version.
     */
    WEARABLE_DARK("wearable", true, OhosIconInfo.OHOS_WEARABLE_DARK),

    /**
     * Lite wearable device in dark version.
     */
    LITE_WEARABLE_DARK("liteWearable", true, OhosIconInfo.OHOS_LITE_WEARABLE_DARK);

    /**
     * Each device key appears once with isDarcula false and once with true, except "router", which
     * has only a light entry.
     */
    private String deviceType;

    private boolean isDarcula;

    private Icon icon;

    /**
     * Fields are set only here.
     */
    DeviceTypeEnum(String deviceType, boolean isDarcula, Icon icon) {
        this.isDarcula = isDarcula;
        this.deviceType = deviceType;
        this.icon = icon;
    }

    /**
     * Get device type.
     *
     * @return deviceType. Device type.
     */
    public String getDeviceType() {
        return this.deviceType;
    }

    /**
     * Judge is Darcula is true or false.
     *
     * @return isDarcula. Is Darcula is true or false.
     */
    public boolean isDarcula() {
        return this.isDarcula;
    }

    /**
     * Get icon.
     *
     * @return icon. Icon.
     */
    public Icon getIcon() {
        return this.icon;
    }

    /**
     * Get icon value.
     *
     * @param deviceType Device type.
     * @return iconValue. Icon of input device.
     */
    public static Icon getIconValue(String deviceType) {
        // The first entry whose key matches, ignoring case, and whose theme matches the current
        // one wins. Null, unknown types and "router" under Darcula all fall back to HELP_ICON.
        for (DeviceTypeEnum deviceTypeEnum : DeviceTypeEnum.values()) {
            // equalsIgnoreCase(null) returns false, so a null type never matches.
            if (deviceTypeEnum.getDeviceType().equalsIgnoreCase(deviceType)
                    && (deviceTypeEnum.isDarcula() == UIUtil.isUnderDarcula())) {
                return deviceTypeEnum.getIcon();
            }
        }

        // default
        return OhosIconInfo.HELP_ICON;
    }
}
