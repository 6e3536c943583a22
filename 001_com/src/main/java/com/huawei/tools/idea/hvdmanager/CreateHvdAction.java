/*
 * Starts the emulator creation wizard, but only after making sure the local deploy folder exists
 * and has at least ten whole units of usable space. If the check fails, it logs, records a failure
 * trace event on the event thread and returns without opening the wizard. Otherwise it hands the
 * provider's selected device-type menu to the shared template manager and builds the wizard around
 * a fresh option model. If the wizard reports completion, it asks the provider to reload the
 * emulator list.
 */
package com.huawei.tools.idea.hvdmanager;

import com.alibaba.fastjson.JSONObject;
import com.huawei.common.ui.wizard.ModelWizardDialog;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.tools.idea.hvdmanager.model.DeviceTemplateManager;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.tools.idea.ux.HvdOptionDataModel;
import com.huawei.tools.idea.ux.WizardUtils;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.SystemInfo;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Action to create a new emulator.
 *
 */
public class CreateHvdAction extends HvdUiAction {

    private static final Logger LOG = Logger.getInstance(CreateHvdAction.class);

    /**
     * Trace identifier sent with each failure record.
     */
    private static final String SID = "10011";

    /**
     * Unit base per platform: other systems divide by 1000^3 bytes and Windows by 1024^3 bytes.
     * Both products fit in an int.
     */
    private static final int MAC_DISK_UNITS = 1000;

    private static final int WIN_DISK_UNITS = 1024;

    /**
     * Fewer whole units than this blocks creation.
     */
    private static final int MIN_DISK_SIZE = 10;

    public CreateHvdAction(@NotNull HvdInfoProvider hvdInfoProvider) {
        super(hvdInfoProvider, HvdBundle.message("action.button.new.emualtor"),
                HvdBundle.message("action.button.new.emulator.description"), AllIcons.General.Add);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!checkEnoughFreeSpace(HvdManagerConnection.getInstance().getLocalDeployPath())) {
            LOG.warn("Failed to create a device!");
            traceCreateDeviceFailed();
            return;
        }
        HvdOptionDataModel hvdModel = new HvdOptionDataModel(null);
        // Set before the wizard is created, so the shared manager holds the current menu while the
        // wizard runs.
        DeviceTemplateManager.getInstance().setGetSelectDeviceTypeMenu(myHvdInfoProvider.getSelectDeviceTypeMenu());
        ModelWizardDialog dialog = WizardUtils.createHvdWizard(myHvdInfoProvider.getComponent(), getProject(),
                hvdModel);

        // The list is refreshed only when the dialog returns true.
        if (dialog.showAndGet()) {
            myHvdInfoProvider.refreshHvds();
        }
    }

    /**
     * Creates the folder if it is absent, and treats a creation failure as not enough space.
     * Usable bytes are then cut to whole units by integer division. For example, 9.5e9 bytes on
     * macOS gives 9, which is below 10, so a warning is queued and false is returned. 15e9 bytes
     * on Windows gives 13 and passes.
     */
    private boolean checkEnoughFreeSpace(String diskFolder) {
        File localDeployFolder = new File(diskFolder);

        if (!localDeployFolder.exists()) {
            try {
                Files.createDirectories(Paths.get(diskFolder));
            } catch (IOException e) {
                LOG.warn("Failed to create the folder(" + diskFolder + ").");
                return false;
            }
        }
        long totalSpace = localDeployFolder.getUsableSpace();
        long units = 0;
        if (SystemInfo.isWindows) {
            units = totalSpace / (WIN_DISK_UNITS * WIN_DISK_UNITS * WIN_DISK_UNITS);
        } else {
            units = totalSpace / (MAC_DISK_UNITS * MAC_DISK_UNITS * MAC_DISK_UNITS);
        }
        // Logged at warn level on every check, whether it passes or fails.
        LOG.warn("The free space of the disk: " + String.format(Locale.ROOT, "%d", units) + "GB.");
        if (units < MIN_DISK_SIZE) {
            // The warning is queued to the event thread, and false is returned at once without
            // waiting for the dialog.
            ApplicationManager.getApplication().invokeLater(() -> Messages
                    .showWarningDialog(HvdBundle.message("hvd.disk.insufficient.info"),
                            HvdBundle.message("hvd.disk.insufficient.title")));
            return false;
        }
        return true;
    }

    /**
     * Builds a JSON record marked as not succeeded, tags it with the IDE's full version, and
     * publishes it on the custom trace topic. All of this is deferred to the event thread.
     */
    private void traceCreateDeviceFailed() {
        ApplicationManager.getApplication().invokeLater(() -> {
            JSONObject createLocalEmulatorJson = new JSONObject();
            createLocalEmulatorJson.put("createLocalEmulator", "createLocalEmulator");
            createLocalEmulatorJson.put("isSucceed", false);
            createLocalEmulatorJson.put("error", "Insufficient Disk Space");
            TraceDataBean traceDataBean = new TraceDataBean(CreateHvdAction.SID, ApplicationInfo.getInstance().getFullVersion(),
                    "createLocalEmulator", createLocalEmulatorJson.toString());
            TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
        });
    }
}
