package com.huawei.deveco.res.ohos.wizards;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.util.io.FileUtil;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * A resource directory a new resource can go to, as the creation dialogs list it: the source set that holds it
 * ("main", "ohosTest", ...) and its path, shown relative to the module.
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
     * The item of a resource directory of the module.
     *
     * @param module the module
     * @param resDirUrl the resource directory's path
     * @return the item
     */
    @NotNull
    public static SourceSetItem create(@NotNull ModuleModel module, @NotNull String resDirUrl) {
        Path resDir = Paths.get(resDirUrl);
        Path parent = resDir.getParent();
        String sourceSetName = parent == null || parent.getFileName() == null ? "" : parent.getFileName().toString();
        Path modulePath = Paths.get(module.getModulePath());
        String displayable = resDir.startsWith(modulePath) ? modulePath.relativize(resDir).toString() : resDirUrl;
        return new SourceSetItem(sourceSetName, FileUtil.toSystemIndependentName(resDirUrl),
            FileUtil.toSystemIndependentName(displayable));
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
