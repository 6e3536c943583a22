/*
 * Opens the hardware profile wizard with a model built from the provider alone, so no existing
 * device seeds it.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.ux.ConfigureDeviceProfileModel;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Action to create a new device template
 *
 */
public class CreateDeviceTemplateAction extends DeviceUiAction {

    public CreateDeviceTemplateAction(@NotNull DeviceProvider provider, @NotNull String text) {
        super(provider, text);
    }

    @Override
    public boolean isEnabled() {
        // Needs no selection, so it never disables.
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        showHardwareProfileWizard(new ConfigureDeviceProfileModel(myProvider));
    }

}
