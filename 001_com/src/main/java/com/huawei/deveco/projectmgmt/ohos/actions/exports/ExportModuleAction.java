/*
 * Exports a whole module folder as an archive. update shows the action only on the module's root
 * folder and enables it only after sync has finished. doPerformed resolves the module again,
 * rejects a target inside the module and runs compressModule in a modal task. For a module with
 * getShowInCenter set, compressModule also adds the project's matching EntryCard folder. If that
 * folder is missing, the static successWithWarn text is appended to the success message.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.exports;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.compress.ZipCompressEntry;
import com.huawei.deveco.projectmgmt.ohos.utils.compress.ZipCompressor;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * 导出的module action
 */
public class ExportModuleAction extends ExportAction {
    private static final String VIRTUAL_FILE_SEPARATOR = "/";
    /**
     * Warning text appended to the next success message. It is static, so all instances share it,
     * and every finished export clears it.
     */
    private static String successWithWarn = "";

    public ExportModuleAction() {
        super(ProjectMgmtBundle.message("action.Ohos.ExportModule.text"));
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        VirtualFile virtualFile = anActionEvent.getData(CommonDataKeys.VIRTUAL_FILE);
        if (virtualFile == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        OhosModuleModel ohosModuleModel = CommonProjectUtil.getSelectFileOhosModuleModel(anActionEvent.getProject(),
                virtualFile);
        if (ohosModuleModel == null) {
            anActionEvent.getPresentation().setVisible(false);
            return;
        }
        // Visible only when the selected file's canonical path equals the module path, so files
        // and subfolders inside the module hide the action.
        anActionEvent.getPresentation().setVisible(StringUtil.equals(ohosModuleModel.getModulePath(),
                virtualFile.getCanonicalPath()));
        // Enabled is set apart from visibility, so the entry stays greyed out until project sync
        // has finished.
        anActionEvent.getPresentation().setEnabled(CommonProjectUtil.isSyncFinished(anActionEvent.getProject()));
    }

    @Override
    protected void doPerformed(VirtualFile virtualFile, Project project, String sourcePath, String targetPath) {
        // The module is resolved again from the selected file, because the base action passes only
        // the file and paths; with no model, nothing happens.
        OhosModuleModel ohosModuleModel = CommonProjectUtil.getSelectFileOhosModuleModel(project, virtualFile);
        if (ohosModuleModel == null) {
            return;
        }
        String taskName = ProjectMgmtBundle.message("export.loading.message",
                "module " + ohosModuleModel.getModuleName());
        // Uses the same folder-bounded prefix test as the AppScope export: a target equal to the
        // module folder or below it is rejected before any work starts.
        if ((targetPath + VIRTUAL_FILE_SEPARATOR).startsWith(sourcePath + VIRTUAL_FILE_SEPARATOR)) {
            Messages.showErrorDialog(ProjectMgmtBundle.message("export.select.folder.invalid", "the module"),
                    ProjectMgmtBundle.message("export.failed"));
            return;
        }

        new Task.Modal(project, taskName, false) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                // The base path was already checked non-empty in actionPerformed before this task
                // is queued.
                Optional<File> compressedFile = compressModule(ohosModuleModel,
                        virtualFile,
                        project.getBasePath(),
                        sourcePath,
                        targetPath);
                if (compressedFile.isPresent() && compressedFile.get().exists()) {
                    String msg = ProjectMgmtBundle.message("export.success.message",
                            virtualFile.getName(),
                            compressedFile.get().getPath());
                    // A warning set by compressModule during this run is added after the normal
                    // success text.
                    String msgToShow = StringUtil.isEmpty(successWithWarn) ? msg : msg + successWithWarn;
                    exportSuccess(project, msgToShow);
                    // The warning is cleared once used, so it cannot leak into a later export's
                    // message.
                    successWithWarn = "";
                } else {
                    // The warning is cleared on failure too, so that success and failure both
                    // leave it empty.
                    successWithWarn = "";
                    exportFailed(project, ProjectMgmtBundle.message("export.failed.message"));
                }
            }
        }.queue();
    }

    /**
     * For modules with getShowInCenter set, it looks for <projectPath>/EntryCard/<moduleName>;
     * with project "/p" and module "entry" that is "/p/EntryCard/entry". If that path exists, the
     * archive holds the module plus that folder. Otherwise it holds the module alone.
     */
    private static Optional<File> compressModule(OhosModuleModel ohosModuleModel,
                                                 VirtualFile virtualFile,
                                                 String projectPath,
                                                 String sourcePath,
                                                 String targetPath) {
        if (ohosModuleModel.getShowInCenter()) {
            Path entryCardPath = Paths.get(projectPath, "EntryCard", ohosModuleModel.getModuleName());
            if (Files.exists(entryCardPath)) {
                ZipCompressEntry moduleEntry = new ZipCompressEntry(sourcePath);
                // The EntryCard folder is added under the entry name "EntryCard", using a
                // normalized path.
                ZipCompressEntry entryCardEntry = new ZipCompressEntry("EntryCard", entryCardPath.normalize().toString());
                List<ZipCompressEntry> filesToCompress = new ArrayList<ZipCompressEntry>();
                filesToCompress.add(moduleEntry);
                filesToCompress.add(entryCardEntry);
                return ZipCompressor.compress(filesToCompress, targetPath, virtualFile.getName());
            }
            // The warning is only recorded here; control falls through and the module alone is
            // compressed.
            successWithWarn = ProjectMgmtBundle.message("import.module.not.found.EntryCard");
        }
        return ZipCompressor.compress(sourcePath, targetPath, virtualFile.getName());
    }
}
