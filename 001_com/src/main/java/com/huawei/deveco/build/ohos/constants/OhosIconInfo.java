/*
 * Loads menu and device-type icons from the plugin's class path once, when the class is
 * initialised, and holds them in static fields. Each field calls load, which resolves the resource
 * path against this class through IconLoader.findIcon. Device icons come in light and dark pairs
 * under separate directories, so the UI can pick one by theme.
 */
package com.huawei.deveco.build.ohos.constants;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * <p> OhosIconInfo </p>
 * <li> Get the necessary icons from resources. </li>
 */
public class OhosIconInfo {

    public final static Icon OHOS_HAP = load("/icons/menu_icons/artifactHap.png", 1f);

    public final static Icon OHOS_HAR = load("/icons/menu_icons/artifactHar.png", 1f);

    public final static Icon OHOS_APP = load("/icons/menu_icons/artifactApp.png", 1f);

    public final static Icon HELP_ICON = load("/icons/menu_icons/help.png", 1f);

    /**
     * The scale argument does not reach IconLoader, and the path is resolved relative to
     * OhosIconInfo. findIcon can return null for a missing resource, so these fields may hold
     * null.
     */
    public static Icon load(String key, float scale) {
        return IconLoader.findIcon(key, OhosIconInfo.class);
    }


    // Device type icons, light and dark variants
    public final static Icon OHOS_CAR_LIGHT = load("/icons/app_devices/light/light-car.png", 1f);

    public final static Icon OHOS_CAR_DARK = load("/icons/app_devices/dark/dark-car.png", 1f);

    public final static Icon OHOS_TV_LIGHT = load("/icons/app_devices/light/light-tv.png", 1f);

    public final static Icon OHOS_TV_DARK = load("/icons/app_devices/dark/dark-tv.png", 1f);

    public final static Icon OHOS_PHONE_LIGHT = load("/icons/app_devices/light/light-phone.png", 1f);

    public final static Icon OHOS_PHONE_DARK = load("/icons/app_devices/dark/dark-phone.png", 1f);

    public final static Icon OHOS_TABLET_LIGHT = load("/icons/app_devices/light/light-tablet.png", 1f);

    public final static Icon OHOS_TABLET_DARK = load("/icons/app_devices/dark/dark-tablet.png", 1f);

    /**
     * The router has only a light variant here, so theme-based code needs a fallback for the dark
     * case.
     */
    public final static Icon OHOS_ROUTER_LIGHT = load("/icons/app_devices/light/light-router.png", 1f);

    public final static Icon OHOS_SMART_VISION_LIGHT = load("/icons/app_devices/light/light-smartVision.png", 1f);

    public final static Icon OHOS_SMART_VISION_DARK = load("/icons/app_devices/dark/dark-smartVision.png", 1f);

    public final static Icon OHOS_WEARABLE_LIGHT = load("/icons/app_devices/light/light-wearable.png", 1f);

    public final static Icon OHOS_WEARABLE_DARK = load("/icons/app_devices/dark/dark-wearable.png", 1f);

    public final static Icon OHOS_LITE_WEARABLE_LIGHT = load("/icons/app_devices/light/light-liteWearable.png", 1f);

    public final static Icon OHOS_LITE_WEARABLE_DARK = load("/icons/app_devices/dark/dark-liteWearable.png", 1f);
}
