/*
 * Exports the raw text of the fault log entry selected in the tree to a file the user picks.
 * actionPerformed checks for a selection, then on the UI thread builds a default file name. It
 * opens a save dialog at the last used folder from FaultLogSavePreferences and passes the chosen
 * file to saveFaultLogFile. That method writes the text as UTF-8, stores the folder for next time
 * and opens the folder in the desktop file browser.
 */
package com.huawei.ohos.log.faultlog.view.actions;

import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.core.utils.LogNotification;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.core.utils.TraceUtil;
import com.huawei.ohos.log.faultlog.core.entities.FaultLogEntry;
import com.huawei.ohos.log.faultlog.view.components.FaultLogConsole;
import com.huawei.ohos.log.faultlog.view.components.FaultLogEntryTree;
import com.huawei.ohos.log.faultlog.view.filter.FaultLogFilterModel;
import com.huawei.ohos.log.view.LogIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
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

import org.jetbrains.annotations.NotNull;

/**
 * 导出faultLog的按钮
 *
 */
public class FaultLogSaveAction extends ConsoleBaseAction {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FaultLogSaveAction.class);
    private FaultLogEntryTree faultLogEntryTree;

    private FaultLogFilterModel faultLogFilterModel;

    private FaultLogConsole faultLogConsole;

    /**
     * 构造函数
     *
     * @param faultLogEntryTree   faultLog的树形结构
     * @param faultLogFilterModel filter面板
     * @param faultLogConsole     console面板
     */
    public FaultLogSaveAction(FaultLogEntryTree faultLogEntryTree, FaultLogFilterModel faultLogFilterModel,
                              FaultLogConsole faultLogConsole) {
        super(LanguageProperties.message("button.export_faultLog"), "", LogIcons.ICON_SAVE);
        this.faultLogEntryTree = faultLogEntryTree;
        this.faultLogFilterModel = faultLogFilterModel;
        this.faultLogConsole = faultLogConsole;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // 判断当前是否选中文件
        if (faultLogEntryTree.getCurrentEntry() == null) {
            LogNotification.show(LanguageProperties.message("message.entry_for_export"), LogNotification.Type.WARN);
            return;
        }
        ThreadUtil.runInUIThread(() -> {
            FaultLogSavePreferences faultLogSavePreferences = FaultLogSavePreferences.getInstance();
            String path = faultLogSavePreferences.getPath();

            FaultLogEntry currentEntry = faultLogEntryTree.getCurrentEntry();
            if (currentEntry == null) {
                return;
            }
            String fileName = generateFileName(currentEntry);

            // Windows下文件名过长时, 使用默认文件名FaultLog
            if (SystemInfo.isWindows && fileName.length() > 256) {
                // On Windows, a name over 256 characters is replaced with FaultLog, with no
                // extension, before the dialog opens.
                fileName = "FaultLog";
            }

            Project project = faultLogConsole.getProject();
            // A null result means the dialog was dismissed, so nothing is written and no trace is
            // recorded.
            VirtualFileWrapper result = createVirtualFileWrapper(path, fileName, project);
            if (result == null) {
                return;
            }
            File saveFile = result.getFile();

            // The trace is recorded whether or not the write succeeded, because saveFaultLogFile
            // handles its failures instead of throwing them.
            saveFaultLogFile(saveFile, fileName, faultLogSavePreferences, currentEntry, project);
            // 埋点
            TraceUtil.trace(project, TraceUtil.DottingItem.SAVE_LOG, null, null);
        });
    }

    /**
     * 保存faultLog文件
     *
     * @param saveFile                文件
     * @param fileName                文件名
     * @param faultLogSavePreferences 配置类
     * @param currentEntry            当前信息
     * @param project                 当前窗口对应的工程
     */
    private void saveFaultLogFile(File saveFile, String fileName,
                                  FaultLogSavePreferences faultLogSavePreferences,
                                  FaultLogEntry currentEntry, Project project) {
        // 判断文件夹是否存在
        if (!saveFile.getParentFile().exists()) {
            // A missing parent folder is reported with the full path, and nothing is created.
            LogNotification.showWithPorject(
                    LanguageProperties.message("message.Invalid_filepath") + saveFile.getPath(),
                    LogNotification.Type.WARN, project);
            return;
        }
        // Files.newOutputStream creates the file or truncates an existing one, and
        // try-with-resources closes it even when the write fails.
        try (OutputStream fileOutputStream = Files.newOutputStream(saveFile.toPath())) {
            // 记录保存路径
            faultLogSavePreferences.setPath(saveFile.getParent());
            // 写入内容
            fileOutputStream.write(currentEntry.getRawContent().getBytes(StandardCharsets.UTF_8));
            // 打开保存路径
            Desktop.getDesktop().open(saveFile.getParentFile());
        } catch (IOException exception) {
            // If the stream opened, the folder is already saved in preferences, so a failed write
            // still changes the remembered path. So does a failure to open the folder, since
            // Desktop.open also throws IOException.
            LogNotification.showWithPorject(
                    LanguageProperties.message("message.faultlog_export_failed") + saveFile.getName() + "}",
                    LogNotification.Type.WARN, project);
            // 打印警告日志
            LOGGER.warn("Export faultLog file failed, filename = {}", fileName);
        } catch (InvalidPathException e) {
            // 保存路径中存在非法字符
            LogNotification.showFileNameError(project, saveFile.getName());
            // toPath throws InvalidPathException in the resource declaration, before any stream
            // opens, so the preferences stay unchanged.
            LOGGER.warn("Illegal characters exist in the save path, path = {}", saveFile.getPath());
        }
    }

    private String generateFileName(FaultLogEntry currentEntry) {
        // Every space, colon and hyphen is removed from the formatted time, so 10:20:30 becomes
        // 102030, and .txt is appended only on macOS.
        return currentEntry.getMeta().getType() + "-" +
                currentEntry.getMeta().getPackageName() + "-" +
                currentEntry.getFormattedTime().replaceAll(" |:|-", "") +
                (SystemInfo.isMac ? ".txt" : "");
    }

    private VirtualFileWrapper createVirtualFileWrapper(String path, String fileName, Project project) {
        VirtualFile outputDir;

        // An empty stored path, which is the preferences default, falls back to the user home
        // folder. A stored folder that no longer exists makes findFileByPath return null as the
        // start folder.
        if (path != null && !path.isEmpty()) {
            outputDir = LocalFileSystem.getInstance().findFileByPath(FileUtil.toSystemIndependentName(path));
        } else {
            outputDir = VfsUtil.getUserHomeDir();
        }
        // The dialog offers only the txt extension and shows the length-limit message as its
        // description.
        FileSaverDescriptor saverDescriptor = new FileSaverDescriptor(
                LanguageProperties.message("title.export_faultLog_to"),
                LanguageProperties.message("message.filename_length_limit"),
                new String[]{"txt"});
        // 创建文件对话框
        FileSaverDialog saveFileDialog = FileChooserFactory
                .getInstance().createSaveFileDialog(saverDescriptor, project);
        // Returns the wrapper for the file the user chose, or null if the dialog is dismissed.
        return saveFileDialog.save(outputDir, fileName);
    }
}
