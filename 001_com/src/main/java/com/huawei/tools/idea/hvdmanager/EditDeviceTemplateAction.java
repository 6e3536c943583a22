/*
 * Provides an "Edit" action for the device taken from the provider, opening the hardware profile
 * wizard on it. The action is available only when a device is present and is not a default one.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.ux.ConfigureDeviceProfileModel;

import java.awt.event.ActionEvent;

import org.jetbrains.annotations.NotNull;

public class EditDeviceTemplateAction extends DeviceUiAction {

  public EditDeviceTemplateAction(@NotNull DeviceProvider provider) {
    super(provider, "Edit");
  }

  @Override
  public boolean isEnabled() {
    Device device = myProvider.getDevice();
    return device != null && !device.isDefault();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // The isEnabled() check is repeated here because the action can be invoked while disabled.
    if (isEnabled()) {
      showHardwareProfileWizard(new ConfigureDeviceProfileModel(
        myProvider, myProvider.getDevice(), false));
    }
  }
}
