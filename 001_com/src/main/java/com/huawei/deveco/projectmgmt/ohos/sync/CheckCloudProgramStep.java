/*
 * For device-cloud projects, registers a sibling CloudProgram directory as an extra module of the
 * IDE project. checkStatus filters out non-matching models and schedules addCloudProgramToProject
 * on the event dispatch thread inside a write action, because creating a module and committing its
 * root model change the project structure. The module gets the CloudProgram folder as its content
 * root. Every node_modules directory found by a recursive scan, plus build, is marked as excluded.
 * If a module named CloudProgram already exists nothing is done, so repeated syncs do not add
 * duplicates.
 */
package com.huawei.deveco.projectmgmt.ohos.sync;

import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.EmptyModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 同步前置步骤，端云一体化项目同步时将CloudProgram子模块添加进来
 */
public class CheckCloudProgramStep implements PreSync
{
    private static final Logger LOG = Logger.getInstance(CheckCloudProgramStep.class);

    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (!(projectModel instanceof OhosProjectModel)) {
            LOG.warn("projectModel is not instanceof OhosProjectModel");
            return;
        }

        if (!ProjectUtil.isDeviceCloudProject(projectModel.getProject())) {
            return;
        }

        // invokeLater defers the work, so checkStatus returns before the module exists; the write
        // action is needed because newModule and commit modify the project model.
        ApplicationManager.getApplication().invokeLater(() -> {
            ApplicationManager.getApplication().runWriteAction(() -> addCloudProgramToProject(projectModel));
        });
    }

    private void addCloudProgramToProject(ProjectModel projectModel) {
        // CloudProgram is resolved next to the project directory, not inside it: for a project
        // path of /work/App the module root is /work/CloudProgram and its .iml file is
        // /work/CloudProgram/.idea/CloudProgram.iml.
        Path cloudProgramPath = Paths.get(projectModel.getProjectPath()).getParent().resolve("CloudProgram");
        Path cloudProgramImlPath = cloudProgramPath.resolve(".idea").
                resolve("CloudProgram.iml");

        if (ModuleManager.getInstance(projectModel.getProject()).findModuleByName("CloudProgram") != null) {
            return;
        }
        Module cloudProgramModule = ModuleManager.getInstance(projectModel.getProject()).newModule(
            cloudProgramImlPath, EmptyModuleType.getInstance().getId());

        ModifiableRootModel modifiableRootModel = ModuleRootManager.getInstance(cloudProgramModule).getModifiableModel();
        VirtualFile rootVirtualFile = LocalFileSystem.getInstance().findFileByNioFile(cloudProgramPath);
        // If the directory is not found in the local file system, the module is still created and
        // committed, just without a content root or exclusions.
        if (rootVirtualFile != null) {
            ContentEntry contentEntry = modifiableRootModel.addContentEntry(rootVirtualFile);
            List<File> excludeFolders = getExcludeFolders(cloudProgramPath.toFile());
            // build is excluded whether or not it exists on disk, unlike the node_modules folders,
            // which come only from the scan.
            excludeFolders.add(cloudProgramPath.resolve("build").toFile());
            for (File file : excludeFolders) {
                addExcludedFolder(contentEntry, file);
            }
        }
        // The modifiable model must be committed inside the write action, or disposed if the commit fails.
        try {
            modifiableRootModel.commit();
        } catch (RuntimeException e) {
            modifiableRootModel.dispose();
            throw e;
        }
    }

    private List<File> getExcludeFolders(File cloudProgramRootFile) {
        List<File> files = new ArrayList<>();
        findNodeModules(files, cloudProgramRootFile);
        return files;
    }

    /**
     * Depth-first walk that records each directory named node_modules and does not descend into
     * it, so node_modules nested inside one are not listed separately; listFiles returning null
     * ends that branch.
     */
    private void findNodeModules(List<File> files, File parent) {
        File[] children = parent.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if ("node_modules".equals(child.getName())) {
                    files.add(child);
                } else {
                    findNodeModules(files, child);
                }
            }
        }
    }

    /**
     * The exclusion is registered by URL, so it can be added before the folder has a VirtualFile.
     * When none is attached, refreshAndFindFileByNioPath tries to load it, and any file found gets
     * a synchronous, non-recursive refresh.
     */
    private static void addExcludedFolder(ContentEntry contentEntry, File folderPath) {
        // 设置排除文件夹
        VirtualFile virtualFile = contentEntry.addExcludeFolder(FileUtils.pathToIdeaUrl(folderPath)).getFile();
        if (virtualFile == null) {
            virtualFile = VirtualFileManager.getInstance().refreshAndFindFileByNioPath(folderPath.toPath());
        }
        if (virtualFile != null) {
            virtualFile.refresh(false, false);
        }
    }
}
