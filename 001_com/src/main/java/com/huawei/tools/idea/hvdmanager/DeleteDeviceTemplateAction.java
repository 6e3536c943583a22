/*
 * Deletes the provider's selected device template after a yes/no prompt, and only for non-default
 * devices. On yes, the template manager removes the template, the provider reloads its list, and
 * the selection moves back to the default device.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.ui.Messages;

import java.awt.event.ActionEvent;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Action to delete a selected device template. Prompts the user if they want to delete it,
 * and then deletes if the user chooses that.
 *
 */
public class DeleteDeviceTemplateAction extends DeviceUiAction {

    public DeleteDeviceTemplateAction(@NotNull DeviceProvider provider) {
        super(provider, "Delete");
    }

    @Override
    public boolean isEnabled() {
        Device device = myProvider.getDevice();
        if (device == null) {
            return false;
        }
        // 只有device不是默认的，删除按钮才会使能
        return !device.isDefault();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Rechecked here because table cell clicks call this method directly and skip any
        // enabled-state check.
        if (!isEnabled()) {
            return;
        }

        Device device = myProvider.getDevice();
        // The selection is read again, and a null one ends the action quietly.
        if (device == null) {
            return;
        }

        String deviceName = device.getName();
        // The prompt text is a format pattern, and the device name fills its placeholder.
        String message = String.format(Locale.ROOT, HvdBundle.message("hvd.delete.device.prompt"), deviceName);
        int answer = Messages.showYesNoDialog(myProvider.getProject(), message,
                HvdBundle.message("hvd.delete.device.title"), AllIcons.General.QuestionDialog);
        // Any answer other than YES leaves the template in place.
        if (answer == Messages.YES) {
            DeviceTemplateManager.getInstance().deleteDeviceTemplate(device);
            myProvider.refreshDevices();
            myProvider.selectDefaultDevice();
        }
    }
}
