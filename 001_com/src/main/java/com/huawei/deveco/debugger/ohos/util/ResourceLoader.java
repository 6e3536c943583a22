package com.huawei.deveco.debugger.ohos.util;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * 资源文件加载转换类
 */
public class ResourceLoader {
    /*
     * single device
     */
    public static final Icon SINGLE_DEVICE = IconLoader.findIcon("/icons/single-device.png");

    /*
     * real device with OS
     */
    public static final Icon PHYSICAL_DEVICE_PHONE = IconLoader.findIcon("/icons/physical-device-phone.svg");

    /*
     * ohos arkUI logo
     */
    public static final Icon ARK_ICON_16 = IconLoader.findIcon("/icons/ark16_16_32.png");

    /*
     * icon for hot reload
     */
    public static final Icon HOT_RELOAD = IconLoader.findIcon("/icons/hot_reload.svg");
}
