/*
 * Device qualifier editor that adds the title, error text and the Device to DeviceQualifier
 * mapping to the enum-based parent. It also supplies a combo model whose entries depend on the
 * module. The constructor stores the module in a static field, which the static nested model reads
 * when createModel builds it. So a controller must be constructed before its getComponent runs,
 * and the module of the most recently constructed controller applies to every model built
 * afterwards.
 */
package com.huawei.deveco.res.ohos.wizards.controller;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.config.Device;
import com.huawei.deveco.res.common.config.DeviceQualifier;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

import org.jetbrains.annotations.NotNull;

class DeviceController extends EnumQualifierBasedController<DeviceQualifier, Device> {
    private static final Logger LOG = LogLabelUtil.getLogger(DeviceController.class);

    /**
     * Shared by all instances and overwritten by each constructor call.
     */
    private static ModuleModel moduleModel;

    /**
     * Creates the device qualifier controller.
     *
     * @param panel qualifier view
     * @param module module
     */
    protected DeviceController(QualifierOperateView panel, ModuleModel module) {
        super(panel, Device.class);
        moduleModel = module;
    }

    @Override
    @NotNull
    protected String getTitle() {
        return "Device";
    }

    @Override
    protected Device getValue(@NotNull DeviceQualifier qualifier) {
        return qualifier.getValue();
    }

    @Override
    @NotNull
    protected DeviceQualifier getQualifier(@NotNull Device value) {
        return new DeviceQualifier(value);
    }

    @Override
    @NotNull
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
            Device[] values = Device.values();
            for (Device value : values) {
                // Fake values are never listed. The device whose resource value is "phone" is kept
                // only when ModuleUtils.isHosModule is true for the stored module. For a module
                // where it is false, every other non-fake device stays but phone is dropped.
                if (!value.isFakeValue()) {
                    if (ModuleUtils.isHosModule(moduleModel) || !"phone".equals(value.getResourceValue())) {
                        myList.add(value);
                    }
                }
            }

            // Throws IndexOutOfBoundsException if the filter leaves no devices.
            mySelected = myList.get(0);
        }

        @Override
        public void setSelectedItem(Object anItem) {
            // Non-Device items are logged and ignored, and the current selection stays.
            if (!(anItem instanceof Device)) {
                LOG.warn("anItem is not instanceof Device");
                return;
            }

            mySelected = (Device) anItem;
            // Notifies listeners over the whole range so the combo redraws its selection.
            fireContentsChanged(this, 0, getSize());
        }

        @Override
        public Object getSelectedItem() {
            return mySelected;
        }

        @Override
        public int getSize() {
            return myList.size();
        }

        @Override
        public Device getElementAt(int index) {
            int listSize = myList.size();
            // Indexes at or past the size give null rather than throwing.
            if (index < listSize) {
                return myList.get(index);
            }
            return null;
        }
    }
}
