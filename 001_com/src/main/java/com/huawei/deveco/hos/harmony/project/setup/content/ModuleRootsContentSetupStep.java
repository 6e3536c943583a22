/*
 * Module setup step that gives a Harmony module one content entry rooted at its module directory,
 * then fills it through HarmonyContentEntriesSetup. The modifiable root model comes from the
 * context's IdeModifiableModelsProvider, and the same model is used both to create the entry and
 * by the setup object.
 */
package com.huawei.deveco.hos.harmony.project.setup.content;

import com.android.tools.idea.gradle.project.sync.ModuleSetupContext;
import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.harmony.project.setup.HarmonyModuleSetupStep;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ModuleRootsContentSetupStep extends HarmonyModuleSetupStep {
    public ModuleRootsContentSetupStep() {
    }

    @Override
    protected void doSetUpModule(@NotNull ModuleSetupContext context, @NotNull HarmonyModuleModel harmonyModuleModel) {
        setupModule(context.getModule(), harmonyModuleModel, context.getIdeModelsProvider());
    }

    /**
     * The content entry must exist before execute runs, because execute only attaches folders and
     * exclusions to the entries in the list it is given.
     */
    public void setupModule(com.intellij.openapi.module.Module module, HarmonyModuleModel harmonyModuleModel, IdeModifiableModelsProvider modifiableRootModel) {
        ModifiableRootModel modifiableRootModel1 = modifiableRootModel.getModifiableRootModel(module);
        HarmonyContentEntriesSetup harmonyContentEntriesSetup = new HarmonyContentEntriesSetup(harmonyModuleModel, modifiableRootModel1);
        List<ContentEntry> contentEntries = findContentEntries(modifiableRootModel1,harmonyModuleModel);
        harmonyContentEntriesSetup.execute(contentEntries);
    }

    private List<ContentEntry> findContentEntries(
            ModifiableRootModel modifiableRootModel, HarmonyModuleModel harmonyModuleModel) {
        List<ContentEntry> contentEntries = new ArrayList<>();
        // Passing true lets the VFS refresh to find a module directory that is not yet in its
        // cache.
        VirtualFile rootVirtualFile = VfsUtil.findFileByIoFile(harmonyModuleModel.getModuleRootDirPath(), true);
        assert rootVirtualFile != null;
        //这里的contentEntry是指文件路径描述
        ContentEntry contentEntry = modifiableRootModel.addContentEntry(rootVirtualFile);
        // The list holds only this one entry, so the build folder is excluded only when it lies
        // under the module root directory.
        contentEntries.add(contentEntry);
        return contentEntries;
    }
}
