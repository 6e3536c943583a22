/*
 * Opens the deployed root folder of one HvdInfo in the system file browser, as an action built on
 * HvdAction. The caption and description come from the resource bundle; initComponent copies the
 * caption into a label, update does nothing, and doPerformed does the work when the action runs.
 * On Windows the folder is opened through the AWT desktop handler, and on other systems through
 * the IDE's reveal helper.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.utils.HvdBundle;
import com.intellij.ide.actions.RevealFileAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * the action of show emulator on disk.
 */
public class ShowHvdOnDiskAction extends HvdAction {
    private static final Logger LOG = Logger.getInstance(ShowHvdOnDiskAction.class);

    /**
     * @param hvdInfo the hvd info
     */
    public ShowHvdOnDiskAction(@NotNull HvdInfo hvdInfo) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.show.disk.text"),
                HvdBundle.message("hvd.ui.action.show.disk.description"));
    }

    @Override
    public void initComponent(JLabel label) {
        // A null label is skipped, so the action can be set up without a component.
        if (label != null) {
            label.setText(getText());
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void doPerformed() {
        HvdInfo info = getHvdInfo();
        // With no HvdInfo there is nothing to open, so the action does nothing instead of failing.
        if (info == null) {
            return;
        }
        File dataFolder = info.getHvdDeployedRoot();
        // Only Desktop.open declares IOException, so only the Windows branch needs the catch.
        if (SystemInfo.isWindows) {
            try {
                java.awt.Desktop.getDesktop().open(dataFolder);
            } catch (IOException e) {
                // A failure is only logged; the user gets no dialog, and the exception itself is
                // not passed to the log.
                LOG.warn("open local emulator deploy path error");
            }
        } else {
            RevealFileAction.openDirectory(dataFolder);
        }
    }
}
