/*
 * Saves the logs of a running HVD into a folder the user picks, then offers to open that folder. A
 * click runs doPerformed, which checks that the HVD is running and makes sure the default log
 * folder under the IDE system path exists. It then lets the user choose a folder, checks again
 * that the HVD is still running, validates the path, asks the manager connection to write the logs
 * and shows a result dialog. Most failed checks show a dialog before stopping. A missing HVD or a
 * cancelled chooser stops without one.
 */
package com.huawei.tools.idea.hvdmanager.hvdaction;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.table.HvdLocalListInfo;
import com.huawei.tools.idea.hvdmanager.utils.FilePermissionUtil;
import com.huawei.tools.idea.hvdmanager.utils.HvdManagerConnection;
import com.huawei.utils.HvdBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Set;

import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Get HVD logs.
 */
public class HvdGenerateLogsAction extends HvdAction {
    private static final Logger LOG = Logger.getInstance(HvdGenerateLogsAction.class);
    private final HvdInfoProvider provider;

    public HvdGenerateLogsAction(@NotNull HvdInfo hvdInfo, HvdInfoProvider provider) {
        super(hvdInfo, HvdBundle.message("hvd.ui.action.generatelogs.text"),
            HvdBundle.message("hvd.ui.action.generatelogs.description"));
        this.provider = provider;
    }

    /**
     * Left empty, so repainting the label changes nothing and the item keeps the text set in
     * initComponent.
     */
    @Override
    public void update() {
    }

    @Override
    public void initComponent(JLabel comp) {
        if (comp == null) {
            return;
        }
        // The label gets text only, with no icon. setEnabled is never called here, so the action
        // stays enabled by default and a single click runs doPerformed.
        comp.setText(getText());
    }

    @Override
    public void doPerformed() {
        HvdInfo hvdInfo = getHvdInfo();
        if (hvdInfo == null) {
            return;
        }

        // isHvdRunning shows its own error dialog, so the caller only needs to return.
        if (!isHvdRunning(hvdInfo)) {
            return;
        }

        // Prepare the default log directory
        File dir = new File(Paths.get(PathManager.getSystemPath(), "local_emulator").normalize().toString());
        // A directory always exists, so this condition comes down to the path not existing at all.
        // The new folder is then created and passed to FilePermissionUtil.
        if (!dir.exists() && !dir.isDirectory()) {
            FileUtil.createDirectory(dir);
            FilePermissionUtil.setFilePermission(dir);
        }

        // Choose a path in file chooser.
        VirtualFile logPath = FileChooser.chooseFile(
            FileChooserDescriptorFactory.createSingleFolderDescriptor()
                .withTitle(HvdBundle.message("hvd.ui.action.generatelogs.filechooser.title")),
            provider.getComponent(), null, VfsUtil.findFileByIoFile(dir, true));
        // The chooser returns null on cancel. The running check is repeated because the HVD may
        // have stopped while the modal chooser was open.
        if (logPath == null || !isHvdRunning(hvdInfo)) {
            return;
        }
        String logPathString = logPath.getPath();

        // Reject paths that fail validation.
        if (!HvdLocalListInfo.checkPath(logPathString)) {
            LOG.warn("The log path is invaild." + "(" + logPathString + ")");
            // The warning dialog is queued with invokeLater, and the method returns at once
            // without writing any logs.
            ApplicationManager.getApplication().invokeLater(() ->
                Messages.showWarningDialog(HvdBundle.message("hvd.ui.action.generatelogs.dialog.check.path.info"),
                    HvdBundle.message("hvd.ui.action.generatelogs.dialog.check.path.title")));
            return;
        }
        HvdManagerConnection.getInstance().generateLogs(hvdInfo, logPathString);

        // Configuration of the dialog box for generating a path
        String option1 = HvdBundle.message("hvd.ui.action.generatelogs.dialog.option1");
        String option2 = HvdBundle.message("hvd.ui.action.generatelogs.dialog.option2");
        String[] options = {option1, option2};
        Project project = provider.getProject();
        String message = HvdBundle.message("hvd.ui.action.generatelogs.dialog.message");
        String title = HvdBundle.message("hvd.ui.action.generatelogs.dialog.title") + hvdInfo.getName();
        // Option index 0 is both the default choice and the only result that opens the folder. Any
        // other result ends the action.
        int result = Messages.showDialog(project, message, title, options, 0, AllIcons.General.InformationDialog);
        if (result == 0) {
            try {
                // Opens the folder in the system file manager through Desktop. If that fails, the
                // error is only logged as a warning.
                Desktop.getDesktop().open(new File(logPathString));
            } catch (IOException e) {
                LOG.warn("Failed to open the directory!");
            }
        }
    }

    private boolean isHvdRunning(HvdInfo hvdInfo) {
        HvdManagerConnection manageConn = HvdManagerConnection.getInstance();
        Set<String> runHvdNames = manageConn.getRunHvdNames();
        // The HVD counts as running only if its name is in the set of running HVD names reported
        // by the manager connection.
        if (!runHvdNames.contains(hvdInfo.getName())) {
            Messages.showErrorDialog(provider.getComponent(),
                HvdBundle.message("hvd.ui.action.generatelogs.errordialog.message"),
                HvdBundle.message("hvd.ui.action.generatelogs.errordialog.title"));
            return false;
        }
        return true;
    }
}
