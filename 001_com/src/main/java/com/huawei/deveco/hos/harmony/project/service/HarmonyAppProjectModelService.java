/*
 * Imports the app-level Harmony project model produced by sync into the IDE. importData takes the
 * single model node and finds the module named after the project. It adds the project's root
 * directory as a content entry on that module's modifiable root model, then hands the entry to the
 * content-entries setup object to configure.
 */
package com.huawei.deveco.hos.harmony.project.service;

import com.huawei.deveco.hos.harmony.project.common.HarmonyProjectKeys;
import com.huawei.deveco.hos.harmony.project.model.HarmonyAppProjectModel;
import com.huawei.deveco.hos.harmony.project.setup.content.app.HarmonyAppProjectContentEntriesSetup;
import com.intellij.openapi.externalSystem.model.DataNode;
import com.intellij.openapi.externalSystem.model.Key;
import com.intellij.openapi.externalSystem.model.project.ProjectData;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.externalSystem.service.project.manage.AbstractProjectDataService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyAppProjectModelService extends AbstractProjectDataService<HarmonyAppProjectModel, Void> {

    @NotNull
    @Override
    public Key<HarmonyAppProjectModel> getTargetDataKey() {
        return HarmonyProjectKeys.HARMONY_APP_PROJECT_MODEL;
    }

    @Override
    public void importData(@NotNull Collection<? extends DataNode<HarmonyAppProjectModel>> toImport,
                           @Nullable ProjectData projectData,
                           @NotNull Project project,
                           @NotNull IdeModifiableModelsProvider modelsProvider) {
        // An empty batch leaves the project untouched.
        if (toImport.isEmpty()) {
            return;
        }
        // Exactly one app model is accepted per import. Two nodes, for example, fail with a
        // message reading "got 2" followed by the nodes.
        if (toImport.size() != 1) {
            throw new IllegalArgumentException(String.format(Locale.ENGLISH,
                    "Expected to get a single project but got %d: %s", toImport.size(), toImport));
        }
        DataNode<HarmonyAppProjectModel> node = toImport.iterator().next();
        HarmonyAppProjectModel harmonyAppProjectModel = node.getData();

        // The project-level module is the one whose name equals the project name. The assert
        // checks this only when assertions are enabled.
        Module projectModule = modelsProvider.findIdeModule(project.getName());
        assert projectModule != null;
        ModifiableRootModel rootModel = modelsProvider.getModifiableRootModel(projectModule);

        // Set up the project root content entry.
        HarmonyAppProjectContentEntriesSetup projectContentEntriesSetup = new HarmonyAppProjectContentEntriesSetup(
                harmonyAppProjectModel, rootModel);
        List<ContentEntry> contentEntries = findContentEntries(rootModel, harmonyAppProjectModel);
        projectContentEntriesSetup.execute(contentEntries);
    }

    private List<ContentEntry> findContentEntries(ModifiableRootModel rootModel,
                                                  HarmonyAppProjectModel harmonyAppProjectModel) {
        // root directory of the project
        List<ContentEntry> contentEntries = new ArrayList<>();
        // The true flag asks the virtual file system to refresh if needed, so a root directory it
        // does not yet know can still be found.
        VirtualFile projectRootDir = VfsUtil.findFileByIoFile(harmonyAppProjectModel.getProjectRootDir(), true);
        assert projectRootDir != null;
        // addContentEntry both attaches the root to the module and returns the entry, so the list
        // passed to execute holds an entry that rootModel already contains.
        contentEntries.add(rootModel.addContentEntry(projectRootDir));
        return contentEntries;
    }
}
