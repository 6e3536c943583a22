/*
 * Holds one device entry of the module settings as a mutable bean. IntelliJ's XML serializer
 * writes it as a setting element, with the device serial as its "device" attribute and the
 * checked, module and mainDevice values as child tags.
 */
package com.huawei.deveco.hos.testframework.persistence;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;

@Tag("setting")
public class ModuleSetting {
    /**
     * Stored as an attribute, so the serial appears on the setting element itself rather than in a
     * child tag.
     */
    @Attribute("device")
    private String serialNum;

    @Tag("checked")
    private boolean isChecked;

    @Tag("module")
    private String moduleName;

    @Tag("mainDevice")
    private boolean isMainDevice;

    public String getSerialNum() {
        return this.serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getModuleName() {
        return this.moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean isMainDevice() {
        return this.isMainDevice;
    }

    public void setMainDevice(boolean mainDevice) {
        isMainDevice = mainDevice;
    }
}
