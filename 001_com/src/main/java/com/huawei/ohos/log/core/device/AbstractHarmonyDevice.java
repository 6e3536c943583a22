/*
 * Base for device classes: it holds the shared device fields with defaults (empty strings,
 * offline, USB, phone, OHOS) and supplies their getters and setters, an ordering and a display
 * string. Subclasses assign the fields, for example from a connected device in their constructor,
 * and they implement the category, type, process, log and shell methods.
 */
package com.huawei.ohos.log.core.device;

import com.huawei.ohos.log.core.hdc.HdcExecutor;

import java.util.Locale;

/**
 * Open harmony manger abstract
 */
public abstract class AbstractHarmonyDevice implements IHarmonyDevice {
    /**
     * Device name
     */
    protected String name = "";

    /**
     * Device id
     */
    protected String id = "";

    /**
     * Device Serial Number
     */
    protected String serialNumber = "";

    /**
     * Device category
     */
    protected IHarmonyDevice.Category category = IHarmonyDevice.Category.OHOS;

    /**
     * Device connect type
     */
    protected IHarmonyDevice.ConnectType connectType = IHarmonyDevice.ConnectType.USB;

    /**
     * Device status
     */
    protected IHarmonyDevice.Status status = IHarmonyDevice.Status.OFFLINE;

    /**
     * Device type
     */
    protected IHarmonyDevice.Type type = IHarmonyDevice.Type.PHONE;

    /**
     * Device HdcExecutor
     */
    protected HdcExecutor executor = null;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public IHarmonyDevice.ConnectType getConnectType() {
        return connectType;
    }

    @Override
    public IHarmonyDevice.Status getStatus() {
        return status;
    }

    @Override
    public void setStatus(IHarmonyDevice.Status status) {
        this.status = status;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setCategory(IHarmonyDevice.Category category) {
        // The value is only stored in the field, because getCategory is left to subclasses, and a
        // subclass may return a fixed category instead.
        this.category = category;
    }

    @Override
    public int compareTo(IHarmonyDevice device) {
        // online device are always placed before offline ones
        if (getStatus() != device.getStatus()) {
            // Status has two values, so differing statuses mean one device is offline, and that
            // device sorts later. For example, this ONLINE against another OFFLINE gives -1.
            return device.getStatus() == IHarmonyDevice.Status.OFFLINE ? -1 : 1;
        }

        // compare serial number
        return this.serialNumber.compareTo(device.getSerialNumber());
    }

    @Override
    public String toString() {
        // append offline tag
        if (this.getStatus() == Status.ONLINE) {
            // An online device shows only its serial number, such as "X", while an offline one
            // shows "X [Offline]".
            return String.format(Locale.ROOT, "%s", serialNumber);
        } else {
            return String.format(Locale.ROOT, "%s [Offline]", serialNumber);
        }
    }
}
