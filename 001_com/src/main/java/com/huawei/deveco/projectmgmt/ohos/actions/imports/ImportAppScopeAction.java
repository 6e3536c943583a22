/*
 * Imports an AppScope folder, either directly or from a zip, into the current project's AppScope
 * directory. doImport accepts a folder named AppScope that holds app.json5, or a zip with a
 * top-level folder holding app.json5, and records a trace event. Both paths end in importDir; a
 * zip is first extracted to a temporary directory. If the target is absent, importDir copies the
 * whole folder; otherwise it walks the source tree, queuing copies for new paths and collecting
 * differing existing files. Queued copies run first, then conflicts go to a merge dialog, and the
 * result is notified through the base class helpers.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.imports;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.dialog.FileConflictDialog;
import com.huawei.deveco.projectmgmt.ohos.market.task.EmptyProgress;
import com.huawei.deveco.projectmgmt.ohos.market.task.ZipUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.command.impl.CopyExecute;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmgmt.ohos.utils.FilesToCompare;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.intellij.images.fileTypes.impl.ImageFileType;
import org.jetbrains.annotations.NotNull;

/**
 * 导入app级别资源
 */
public class ImportAppScopeAction extends AbstractImportAction {
    private static final Logger LOGGER = Logger.getInstance(ImportAppScopeAction.class);
    private static final String CAN_IMPORT_FOLDER_NAME = "AppScope";
    private static final String APP_FILE_NAME = "app.json5";

    public ImportAppScopeAction() {
        super(ProjectMgmtBundle.message("action.Ohos.ImportAppScope.text"));
        notificationGroupName = "ImportAppScope";
    }

    @Override
    protected void defaultUpdate(AnActionEvent event, ProjectModel projectModel) {
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        // Hidden unless at least one module reports the "stageMode" API type; an empty module list
        // also hides the action.
        if (moduleModelList.stream().noneMatch(item -> "stageMode".equals(item.getApiType()))) {
            event.getPresentation().setVisible(false);
            return;
        }

        event.getPresentation().setVisible(true);
        event.getPresentation().setEnabled(CommonProjectUtil.isSyncFinished(event.getProject()));
    }

    @Override
    protected void doImport(VirtualFile selectRoot) {
        JSONObject traceJson = new JSONObject();
        // A directory is accepted only when its own name is exactly AppScope; a folder with any
        // other name falls through to the zip check and then to the error branch.
        if (selectRoot.isDirectory() && CAN_IMPORT_FOLDER_NAME.equals(selectRoot.getName())) {
            traceJson.put(TRACE_KEY_FILETYPE, DIRECTORY);
            VirtualFile[] children = selectRoot.getChildren();
            // Only direct children are checked, so an app.json5 deeper in the tree does not count.
            boolean hasAppJson5 = Arrays.stream(children).anyMatch(file -> APP_FILE_NAME.equals((file.getName())));
            if (!hasAppJson5) {
                LOGGER.warn(ProjectMgmtBundle.message("import.AppScope.errorFile.structure.log"));
                handleImportFailed(ProjectMgmtBundle.message("import.AppScope.errorFile.structure.log"));
                return;
            }
            importDir(selectRoot);
        } else if (EXTENSION_ZIP.equals(selectRoot.getExtension())) {
            traceJson.put(TRACE_KEY_FILETYPE, EXTENSION_ZIP);
            unzipAndImport(selectRoot);
        } else {
            LOGGER.warn(ProjectMgmtBundle.message("import.AppScope.errorFile.log"));
            handleImportFailed(ProjectMgmtBundle.message("import.AppScope.errorFile.log"));
        }
        // Reached after the zip branch, the accepted-directory branch and the unsupported-type
        // branch; a directory without app.json5 returns earlier and sends no trace.
        traceJson.put(TRACE_KEY_FILESIZE, selectRoot.getLength());
        TraceUtils.trace("importAppScope", traceJson);
    }

    private void unzipAndImport(VirtualFile selectRoot) {
        Path importAppScopeTemp = null;
        String canonicalPath = selectRoot.getCanonicalPath();
        if (canonicalPath == null) {
            return;
        }
        try (ZipFile zipFile = new ZipFile(canonicalPath)) {
            Enumeration<ZipArchiveEntry> entries = zipFile.getEntries();
            boolean hasAppJson5 = false;
            while (entries.hasMoreElements()) {
                ZipArchiveEntry zipArchiveEntry = entries.nextElement();
                String name = zipArchiveEntry.getName();
                // Counts non-empty path segments: "AppScope/app.json5" gives 2 and matches, while
                // a root-level "app.json5" gives 1 and "x/AppScope/app.json5" gives 3, so neither
                // counts. The top-level folder name itself is not checked here.
                StringTokenizer st = new StringTokenizer(name, "/");
                int count = st.countTokens();
                if (!zipArchiveEntry.isDirectory() && count == 2 && name.endsWith("/" + APP_FILE_NAME)) {
                    hasAppJson5 = true;
                }
            }

            if (hasAppJson5) {
                // The archive is extracted only after the scan finds a candidate entry, so
                // archives without one are never unpacked.
                importAppScopeTemp = Files.createTempDirectory("_ImportAppScopeTemp");
                ZipUtil.unzip(new File(canonicalPath), importAppScopeTemp.toFile(), selectRoot.getLength(),
                        new EmptyProgress());
                // Refreshes the VFS so the freshly extracted files are visible; a null result ends
                // the import without a notification.
                VirtualFile tempDir =
                        LocalFileSystem.getInstance().refreshAndFindFileByNioFile(importAppScopeTemp);
                if (tempDir == null) {
                    return;
                }
                // With several qualifying folders, findFirst takes the first in the order
                // getChildren returns.
                VirtualFile[] children = tempDir.getChildren();
                // Only the top-level folder that directly holds app.json5 is imported.
                VirtualFile appScopeDir = Arrays.stream(children)
                        .filter(child -> child.isDirectory() && child.findChild(APP_FILE_NAME) != null)
                        .findFirst()
                        .orElse(null);
                if (appScopeDir == null) {
                    LOGGER.warn(ProjectMgmtBundle.message("import.AppScope.errorFile.structure.log"));
                    handleImportFailed(ProjectMgmtBundle.message("import.AppScope.errorFile.structure.log"));
                    return;
                }
                importDir(appScopeDir);
            } else {
                LOGGER.warn(ProjectMgmtBundle.message("import.AppScope.errorFile.structure.log"));
                handleImportFailed(ProjectMgmtBundle.message("import.AppScope.errorFile.structure.log"));
            }
        } catch (IOException exception) {
            LOGGER.warn("unzip failed", exception);
            // The message is empty here; the exception details go only to the log.
            handleImportFailed("");
        } finally {
            // Runs on success, failure and early return, so the extracted copy does not outlive
            // the call; importDir has already run its copies by then.
            if (importAppScopeTemp != null) {
                FileUtils.deleteFileOrDirWithResult(importAppScopeTemp);
            }
        }
    }

    private void importDir(VirtualFile selectRoot) {
        List<CommandExecuteEx> copyExecs = new ArrayList<>();
        List<FilesToCompare> needMerges = new ArrayList<>();
        // An empty or null source path aborts with no notification.
        String sourceRootPath = selectRoot.getCanonicalPath();
        if (StringUtil.isEmpty(sourceRootPath)) {
            return;
        }
        VirtualFile targetFile = LocalFileSystem.getInstance()
                .refreshAndFindFileByNioFile(Paths.get(ohosProjectModel.getProjectPath(), CAN_IMPORT_FOLDER_NAME));
        // If the project has no AppScope folder, the whole source folder is copied as one command
        // and no conflicts can arise.
        if (targetFile == null) {
            copyExecs.add(new CopyExecute(new File(sourceRootPath), new File(ohosProjectModel.getProjectPath(),
                    CAN_IMPORT_FOLDER_NAME)));
        } else {
            String targetFilePath = targetFile.getCanonicalPath();
            if (StringUtil.isEmpty(targetFilePath)) {
                return;
            }
            VfsUtilCore.visitChildrenRecursively(selectRoot, recursiveAccess(copyExecs, needMerges, sourceRootPath,
                    targetFilePath));
        }
        try {
            // Copies run in order; the first TemplateRenderException stops the rest, reports
            // failure and skips the merge dialog, leaving earlier copies on disk.
            for (CommandExecuteEx copyExec : copyExecs) {
                copyExec.exec();
            }
        } catch (TemplateRenderException error) {
            LOGGER.warn("import failed");
            handleImportFailed(error.getMessage());
            return;
        }
        // Conflicts are shown only after all copies succeed; success is notified afterwards
        // whether or not there were conflicts.
        if (CollectionUtils.isNotEmpty(needMerges)) {
            new FileConflictDialog(needMerges, ohosProjectModel).show();
        }
        handleImportSuccess("");
    }

    @NotNull
    private VirtualFileVisitor<Object> recursiveAccess(List<CommandExecuteEx> copyExecs,
                                                       List<FilesToCompare> needMerges,
                                                       String sourceRootPath,
                                                       String targetFilePath) {
        // SKIP_ROOT leaves out the root itself, so only its descendants are mapped to target
        // paths.
        return new VirtualFileVisitor<Object>(VirtualFileVisitor.SKIP_ROOT) {
            @Override
            public boolean visitFile(@NotNull VirtualFile file) {
                if (file == null) {
                    return false;
                }
                String canonicalPath = file.getCanonicalPath();
                if (StringUtil.isEmpty(canonicalPath)) {
                    return false;
                }
                // Maps a source path to its target by swapping the root prefix. For example, with
                // source root /tmp/x/AppScope and target /proj/AppScope,
                // /tmp/x/AppScope/resources/a.json becomes /proj/AppScope/resources/a.json.
                String targetPath = canonicalPath.replace(sourceRootPath, targetFilePath);
                VirtualFile targetFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(targetPath);
                // A missing target means copying the whole file or folder; returning false stops
                // descent because the copy already covers its children.
                if (targetFile == null) {
                    copyExecs.add(new CopyExecute(new File(canonicalPath), new File(targetPath)));
                    return false;
                } else if (targetFile.isDirectory()) {
                    // Existing directories are descended into so their contents are compared one
                    // by one.
                    return true;
                }
                if (file.getFileType() instanceof ImageFileType) {
                    return handImg(file, targetFile);
                }
                // Synchronous, non-recursive refresh so the loaded text matches what is on disk.
                file.refresh(false, false);
                String sourceContent;
                String targetContent;
                try {
                    sourceContent = LoadTextUtil.loadText(file).toString();
                    targetContent = LoadTextUtil.loadText(targetFile).toString();
                } catch (IllegalArgumentException exception) {
                    return false;
                }
                // Identical text needs nothing. Only differing files are queued for the merge
                // dialog, with the existing target first and the imported source second.
                if (sourceContent.equals(targetContent)) {
                    return false;
                }
                FilesToCompare filesToCompare = new FilesToCompare(targetFile, file, project);
                filesToCompare.compareFile();
                needMerges.add(filesToCompare);
                return true;
            }

            // Queues a differing image for merging; it always returns false because a file has no
            // children to visit.
            private boolean handImg(VirtualFile file, VirtualFile targetFile) {
                boolean isSame = FileUtils.comparePictures(file, targetFile);
                if (!isSame) {
                    FilesToCompare filesToCompare = new FilesToCompare(targetFile, file, project);
                    filesToCompare.compareFile();
                    needMerges.add(filesToCompare);
                }
                return false;
            }
        };
    }

}
