package com.huawei.deveco.res.actions;

import com.huawei.deveco.hos.harmony.project.idea.NamedIdeaSourceSetsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtilCore;

import org.jetbrains.annotations.NotNull;

import java.io.File;

/**
 * A resources folder of a legacy module's source set, as the creation dialogs offer it: the source
 * set's name and the folder, shown relative to the module's folder.
 */
public final class SourceSetItem {
    private final String mySourceSetName;

    private final String myResDirUrl;

    private final String myDisplayableResDir;

    private SourceSetItem(String sourceSetName, String resDirUrl, String displayableResDir) {
        mySourceSetName = sourceSetName;
        myResDirUrl = resDirUrl;
        myDisplayableResDir = displayableResDir;
    }

    /**
     * The item of a resources folder of a source set.
     *
     * @param sourceProvider the source set
     * @param module the module
     * @param resDirUrl the folder's URL
     * @return the item
     */
    @NotNull
    public static SourceSetItem create(@NotNull NamedIdeaSourceSetsProvider sourceProvider, @NotNull Module module,
        @NotNull String resDirUrl) {
        String resDir = FileUtil.toSystemIndependentName(VfsUtilCore.urlToPath(resDirUrl));
        String moduleDir = new File(module.getModuleFilePath()).getParent();
        String displayable = resDir;
        if (moduleDir != null) {
            String base = FileUtil.toSystemIndependentName(moduleDir);
            displayable = FileUtil.isAncestor(base, resDir, true) ? FileUtil.getRelativePath(base, resDir, '/') : resDir;
        }
        return new SourceSetItem(sourceProvider.getName(), resDirUrl, displayable);
    }

    @NotNull
    public String getSourceSetName() {
        return mySourceSetName;
    }

    @NotNull
    public String getResDirUrl() {
        return myResDirUrl;
    }

    @NotNull
    public String getDisplayableResDir() {
        return myDisplayableResDir;
    }

    @Override
    public String toString() {
        return mySourceSetName + " " + myDisplayableResDir;
    }
}
