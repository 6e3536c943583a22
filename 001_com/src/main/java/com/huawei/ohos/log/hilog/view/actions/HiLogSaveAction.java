/*
 * Exports the HiLog console's current text to a file the user picks. actionPerformed first
 * requires a real device in the filters bar, then on the UI thread opens a save dialog. The dialog
 * starts in the directory remembered by HiLogSavePreferences and suggests a name built from the
 * active filter names and a millisecond timestamp. saveHilogFile writes the text as UTF-8, stores
 * the chosen directory back into the preferences and opens that directory on the desktop. update
 * greys the action out when the selected device is a previewer.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.core.utils.LogNotification;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.core.utils.TraceUtil;
import com.huawei.ohos.log.hilog.view.components.HiLogConsole;
import com.huawei.ohos.log.hilog.view.components.HiLogFiltersBar;
import com.huawei.ohos.log.view.LogIcons;
import com.huawei.ohos.log.view.components.AbstractDeviceComboBox;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.fileChooser.FileSaverDescriptor;
import com.intellij.openapi.fileChooser.FileSaverDialog;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileWrapper;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.time.Instant;

import org.jetbrains.annotations.NotNull;

/**
 * 导出Log日志文件
 *
 */
public class HiLogSaveAction extends ConsoleBaseAction {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(HiLogSaveAction.class);

    /**
     * Supplies both the selected device checked before export and the filter names used in the
     * suggested file name.
     */
    private final HiLogFiltersBar hiLogFiltersBar;

    /**
     * 构造函数
     *
     * @param hilogConsole The hilog console
     * @param filtersBar   The filters bar
     */
    public HiLogSaveAction(HiLogConsole hilogConsole, HiLogFiltersBar filtersBar) {
        super(hilogConsole, LanguageProperties.message("button.export_hiLog"), "", LogIcons.ICON_SAVE);
        hiLogFiltersBar = filtersBar;
    }

    @Override
    public void actionPerformed(@NotNull final AnActionEvent event) {
        IHarmonyDevice selectedDevice = hiLogFiltersBar.getSelectedDevice();
        // NO_DEVICE is the combo box's placeholder entry, so it is rejected the same way as null
        // and no dialog is shown.
        if (selectedDevice == null || selectedDevice.equals(AbstractDeviceComboBox.NO_DEVICE)) {
            LogNotification.show(LanguageProperties.message("message.device_for_export"), LogNotification.Type.WARN);
            return;
        }
        ThreadUtil.runInUIThread(() -> {
            HiLogSavePreferences preferences = HiLogSavePreferences.getInstance();
            VirtualFile defaultPath;

            String path = preferences.getPath();
            // An empty stored path means nothing has been exported yet, so the dialog starts in
            // the user's home directory.
            if (path == null || path.isEmpty()) {
                defaultPath = VfsUtil.getUserHomeDir();
            } else {
                // findFileByPath returns null if the remembered directory no longer exists.
                defaultPath = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(path));
            }

            FileSaverDescriptor descriptor = new FileSaverDescriptor(
                LanguageProperties.message("title.export_hiLog_to"),
                LanguageProperties.message("message.filename_length_limit"), "txt");
            Project project = hiLogConsole.getProject();
            FileSaverDialog fileSaverDialog = FileChooserFactory.getInstance().createSaveFileDialog(descriptor,
                project);
            // 防止windows下由于保存日志时文件名称过长以及时间戳的重复导致保存日志失败的情况
            String currentTime = "-" + Instant.now().toEpochMilli();
            // ".txt" is appended only on macOS; elsewhere the name carries no extension here.
            String fileName = "HiLog-" + hiLogFiltersBar.getFilterNames() + currentTime + (SystemInfo.isMac ? ".txt"
                : "");
            // Names longer than 256 characters on Windows fall back to the plain name "HiLog",
            // dropping both filters and timestamp.
            if (SystemInfo.isWindows && fileName.length() > 256) {
                fileName = "HiLog";
            }
            VirtualFileWrapper virtualFileWrapper = fileSaverDialog.save(defaultPath, fileName);
            // A null wrapper means the user cancelled the dialog, so nothing is written or traced.
            if (virtualFileWrapper == null) {
                return;
            }

            File saveFile = virtualFileWrapper.getFile();
            saveHilogFile(saveFile, fileName, preferences, project);
            TraceUtil.trace(project, TraceUtil.DottingItem.SAVE_LOG, null, null);
        });
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        IHarmonyDevice device = page.getSelectedDevice();
        presentation.setEnabled(device == null || !IHarmonyDevice.Type.PREVIEWER.equals(device.getDeviceType()));
    }

    private void saveHilogFile(File saveFile, String fileName, HiLogSavePreferences preferences,
        Project project) {
        // A missing parent directory only produces a warning; no file is created.
        if (!saveFile.getParentFile().exists()) {
            LogNotification.showWithPorject(
                LanguageProperties.message("message.Invalid_filepath") + saveFile.getPath(),
                LogNotification.Type.WARN, project);
            return;
        }
        // Exceptions thrown while opening the stream, including an InvalidPathException from
        // toPath, are handled by the catch clauses below.
        try (OutputStream fileOutputStream = Files.newOutputStream(saveFile.toPath())) {
            // The directory is stored before the write, so it is remembered even if writing fails.
            preferences.setPath(saveFile.getParent());
            fileOutputStream.write(hiLogConsole.getText().getBytes(StandardCharsets.UTF_8));
            // Opens the containing folder in the system file manager once the file has been
            // written.
            Desktop.getDesktop().open(saveFile.getParentFile());
        } catch (IOException exception) {
            LogNotification.showWithPorject(
                LanguageProperties.message("message.hilog_export_failed") + saveFile.getName() + "}",
                LogNotification.Type.WARN, project);
            LOGGER.warn("Export hiLog file failed, filename = {}", fileName);
        } catch (InvalidPathException e) {
            LogNotification.showFileNameError(project, saveFile.getName());
            LOGGER.warn("Illegal characters exist in the save path: {}", saveFile.getPath());
        }
    }
}
