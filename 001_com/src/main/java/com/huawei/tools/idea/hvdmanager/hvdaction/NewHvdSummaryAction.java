/*
 * Clicking the device name builds eight lines of the device's details, each a localized label and
 * its value, and shows them in an information dialog titled with the device name and parented to
 * the provider's component. The device name is also the action's text, which initComponent puts on
 * the label.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.ui.Messages;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the summary of a virtual device (its type, screen, API, CPU and memory) when its name is clicked in the list.
 */
public class NewHvdSummaryAction extends HvdAction {
    private final HvdInfoProvider provider;

    public NewHvdSummaryAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider provider) {
        super(hvdInfo, hvdInfo.getName(), hvdInfo.getName());
        this.provider = provider;
    }

    @Override
    public void initComponent(JLabel comp) {
        // With a null label nothing is set.
        if (comp != null) {
            comp.setText(getText());
        }
    }

    /**
     * Nothing is updated, as the summary needs no state beyond the device info.
     */
    @Override
    public void update() {
    }

    @Override
    public void doPerformed() {
        HvdInfo info = getHvdInfo();
        // Without device info no dialog is shown.
        if (info == null) {
            return;
        }
        // String concatenation prints a missing value as "null", so each line reads "<label>:
        // <value>", joined by newlines.
        String summary = String.join("\n",
            HvdBundle.message("table.column.type") + ": " + info.getDeviceType(),
            HvdBundle.message("table.column.resolution") + ": " + info.getResolution(),
            HvdBundle.message("table.column.density") + ": " + info.getScreenDensity(),
            HvdBundle.message("table.column.api") + ": " + info.getApiVersion(),
            HvdBundle.message("table.column.cpuabi") + ": " + info.getCpuArch(),
            HvdBundle.message("configure.option.panel.lable.cpu") + ": " + info.getCpuNumber(),
            HvdBundle.message("configure.option.panel.label.ram") + ": " + info.getRam(),
            HvdBundle.message("hvd.local.emulator.location.name") + ": " + info.getHvdDeployPath());
        // The provider is not checked for null before its component is taken as the dialog's
        // parent.
        Messages.showInfoMessage(provider.getComponent(), summary, info.getName());
    }
}
