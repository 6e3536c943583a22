/*
 * Marks build output folders as excluded in the IDE module roots for the sync requests listed
 * here. commitExcludedFolder runs inside a write command action and picks one module. It finds the
 * content entry that holds the build folder, adds that folder and the extra folders as excluded,
 * then commits the modifiable model. The module and project sync steps in this package call it
 * only after checking REQUEST_CODE_LIST.
 */
package com.huawei.deveco.build.ohos.sync.module;

import com.huawei.deveco.build.ohos.sync.util.ContentEntriesUtil;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.ModuleUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Content Entries setup.
 */
public final class ContentEntriesSetup {
    /**
     * Request code list.
     */
    public static final List<Integer> REQUEST_CODE_LIST = Arrays.asList(
            SyncRequest.CREATE_PROJECT.getCode(),
            SyncRequest.ADD_MODULE.getCode(),
            SyncRequest.OPEN_PROJECT.getCode(),
            SyncRequest.DELETE_MODULE.getCode(),
            SyncRequest.ACTIVE_TRIGGERING.getCode(),
            SyncRequest.MODIFY_DEPENDENCY.getCode());
    private static final Logger LOGGER = Logger.getInstance(ContentEntriesSetup.class);

    /**
     * Commit excluded folder.
     *
     * @param project             Project
     * @param buildDir            Module BuildDir
     * @param extraExcludeFolders List Of Exclude Folder
     */
    public static void commitExcludedFolder(@NotNull final Project project, @NotNull final File buildDir, @NotNull List<File> extraExcludeFolders) {
        // Logged before the write action runs, so it appears even when the action later exits
        // early.
        LOGGER.info(String.format(Locale.ENGLISH, "Add exclude folder:%s", buildDir.getPath()));
        WriteCommandAction.runWriteCommandAction(project, () -> {
            // 检查当前项目是否已释放
            if (project.isDisposed()) {
                // The project may be disposed by the time the write action runs; then nothing is
                // changed.
                return;
            }

            // 优先获取root module，没有则取第一个module
            final Module[] modules = ModuleManager.getInstance(project).getModules();
            // A project with no modules gets nothing excluded.
            if (modules.length == 0) {
                return;
            }
            // The first root module is used, else the first module in the array; all exclusions go
            // into this one module's roots.
            final Module module = Arrays.stream(modules)
                    .filter(ModuleUtil::isRootModule)
                    .findFirst()
                    .orElse(modules[0]);
            if (module == null) {
                LOGGER.info(String.format(Locale.ENGLISH, "Cannot find module by project name:%s", project.getName()));
                return;
            }
            // 获取当前root根目录下的所有文件夹
            final ModifiableRootModel modifiableRootModel = ModuleRootManager.getInstance(module).getModifiableModel();
            final List<ContentEntry> contentEntries = ContentEntriesUtil.findContentEntries(modifiableRootModel, project);
            // 查找到对应的父类文件夹
            final ContentEntry parentContentEntry = ContentEntriesUtil.findParentContentEntry(buildDir, contentEntries.stream());
            // Without a content entry that holds buildDir, neither buildDir nor the extra folders
            // are excluded; the extra folders always go under the same entry as buildDir.
            if (parentContentEntry != null) {
                ContentEntriesUtil.addExcludedFolder(parentContentEntry, buildDir);
                // 添加项目构建的额外需要排除的文件夹
                for (File excludeFile : extraExcludeFolders) {
                    ContentEntriesUtil.addExcludedFolder(parentContentEntry, excludeFile);
                }
            }
            // Commit runs even when nothing was added, so once a modifiable model is taken here it
            // is always committed.
            modifiableRootModel.commit();
        });
    }
}
