package com.huawei.deveco.debugger.ohos.deployment;

import javax.swing.Icon;

/**
 * A device offered by the device selector: its text and icon, its type and API version, and whether it is an
 * OpenHarmony device (the others are legacy HarmonyOS devices).
 */
public abstract class DeviceItem {
    private String text;

    private final Icon icon;

    protected DeviceItem(String text, Icon icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Icon getIcon() {
        return icon;
    }

    public abstract String getDeviceType();

    public abstract String getApiVersion();

    public abstract boolean isOhosDevice();

    @Override
    public String toString() {
        return text;
    }
}
