/*
 * Opens the hardware profile wizard seeded with the provider's selected device. The action is
 * enabled only when that device's type equals "Phone", ignoring case.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.ux.ConfigureDeviceProfileModel;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Action to clone selected device template
 *
 */
public class CloneDeviceTemplateAction extends DeviceUiAction {

    public CloneDeviceTemplateAction(@NotNull DeviceProvider provider) {
        this(provider, "Clone");
    }

    public CloneDeviceTemplateAction(@NotNull DeviceProvider provider, @NotNull String text) {
        super(provider, text);
    }

    @Override
    public boolean isEnabled() {
        Device device = myProvider.getDevice();
        // With no selection the action is disabled.
        if (device == null) {
            return false;
        }
        // 只有手机设备可以clone按钮才会使能
        return "Phone".equalsIgnoreCase(device.getDeviceType());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reads the selection again and passes it to the model together with the flag true.
        showHardwareProfileWizard(new ConfigureDeviceProfileModel(myProvider, myProvider.getDevice(), true));
    }
}
