/*
 * Excludes the project build directory from the module's content roots. The project model supplies
 * the build directory, and the shared utility finds the content entry that contains it. The
 * inherited addExcludedFolder then records the exclusion on that entry, using the root model
 * handed to the base class.
 */
package com.huawei.deveco.hos.harmony.project.setup.content.app;

import com.huawei.deveco.hos.harmony.project.model.HarmonyAppProjectModel;
import com.huawei.deveco.hos.harmony.project.setup.content.ContentEntriesSetup;
import com.huawei.deveco.hos.harmony.project.setup.util.ContentEntriesUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * project content entries setup for build directory
 */
public class HarmonyAppProjectContentEntriesSetup extends ContentEntriesSetup {
    @NotNull
    private static final Logger LOG = Logger.getInstance(HarmonyAppProjectContentEntriesSetup.class);
    @NotNull
    private final HarmonyAppProjectModel harmonyAppProjectModel;

    /**
     * The root model goes to the base class, where the inherited exclusion helper works on it. The
     * project model is kept so execute can read the build directory later.
     */
    public HarmonyAppProjectContentEntriesSetup(@NotNull final HarmonyAppProjectModel harmonyAppProjectModel,
                                                @NotNull final ModifiableRootModel moduleModel) {
        super(moduleModel);
        this.harmonyAppProjectModel = harmonyAppProjectModel;
    }

    /**
     * execute setup for project build directory, excluded project build directory
     *
     * @param contentEntries content entries
     */
    @Override
    public void execute(@NotNull final List<ContentEntry> contentEntries) {
        // project build directory
        File projectBuildFile = this.harmonyAppProjectModel.getProjectBuildDir();

        // find content entry for project build directory
        ContentEntry parentContentEntry =
            ContentEntriesUtil.findParentContentEntry(projectBuildFile, contentEntries.stream());
        // When no content entry contains the build directory, for example when it lies outside
        // every content root, nothing is excluded and no error is raised.
        if (parentContentEntry != null) {
            addExcludedFolder(parentContentEntry, projectBuildFile);
        }
    }
}
