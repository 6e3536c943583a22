/*
 * Supplies the device choice panel for the qualifier editor. It plugs Device values into the
 * shared combo-box controller and converts between a chosen device and a DeviceQualifier. Its
 * combo model lists each device not marked as a fake value, in enum order, and starts with the
 * first of them selected.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.config.Device;
import com.huawei.deveco.res.common.config.DeviceQualifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.jetbrains.annotations.NotNull;

/**
 * Device panel
 *
 */
class DeviceController extends EnumQualifierBasedController<DeviceQualifier, Device> {
    protected DeviceController(QualifierOperateView panel) {
        super(panel, Device.class);
    }

    @NotNull
    @Override
    protected String getTitle() {
        return "Device";
    }

    @Override
    protected Device getValue(@NotNull DeviceQualifier qualifier) {
        return qualifier.getValue();
    }

    @NotNull
    @Override
    protected DeviceQualifier getQualifier(@NotNull Device value) {
        // Reached from apply only after a null selection has been rejected with the "Select
        // Device" message.
        return new DeviceQualifier(value);
    }

    @NotNull
    @Override
    protected String getErrorMessage() {
        return "Select Device";
    }

    @Override
    protected ComboBoxModel<Device> createModel() {
        return new DeviceComboBoxModel();
    }

    private static class DeviceComboBoxModel extends AbstractListModel<Device> implements ComboBoxModel<Device> {
        private static final long serialVersionUID = -6168022775734063539L;
        private final List<Device> myList = new ArrayList<>();
        private Device mySelected;

        public DeviceComboBoxModel() {
            // List all devices except fake values
            for (Device device : Device.values()) {
                if (!device.isFakeValue()) {
                    myList.add(device);
                }
            }
            // At least one non-fake device must exist, otherwise get(0) on the empty list throws
            // IndexOutOfBoundsException when the model is built.
            mySelected = myList.get(0);
        }

        @Override
        public void setSelectedItem(Object anItem) {
            // Selecting null or a non-Device object leaves the current device in place and fires
            // no change event.
            if (anItem instanceof Device) {
                mySelected = (Device) anItem;
                fireContentsChanged(this, 0, getSize());
            }
        }

        @Override
        public int getSize() {
            return myList.size();
        }

        @Override
        public Object getSelectedItem() {
            return mySelected;
        }

        @Override
        public Device getElementAt(int index) {
            int size = myList.size();
            // An index at or past the end returns null, while a negative index reaches List.get
            // and throws.
            if (index < size) {
                return myList.get(index);
            } else {
                return null;
            }
        }
    }
}
