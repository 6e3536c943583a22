package com.huawei.deveco.build.ohos.api;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;

import org.jetbrains.annotations.NotNull;

/**
 * HvigorBuildPathInfoFactory creates hvigor project build path info and module build path info.
 *
 */
public final class HvigorBuildPathInfoFactory {

    /**
     * Each call builds a new instance that reads the build cache once in its constructor. Create a
     * new one to see later cache changes.
     */
    @NotNull
    public static ModuleBuildPathInfo createModulePathInfo(@NotNull ModuleModel moduleModel) {
        return new HvigorModuleBuildPathInfo(moduleModel);
    }

    /**
     * Returns a new instance that reads the project build cache at construction time.
     */
    @NotNull
    public static ProjectBuildPathInfo createProjectPathInfo(@NotNull ProjectModel projectModel) {
        return new HvigorProjectBuildPathInfo(projectModel);
    }

    /**
     * create Module Resources Path Info
     *
     * @param moduleModel ModuleModel
     * @return PreviewBuildParamInfo
     */
    @NotNull
    public static PreviewBuildParamInfo createModuleResourcesPathInfo(@NotNull ModuleModel moduleModel) {
        // Reads the module's preview parameter file once, when the object is built.
        return new HvigorPreviewBuildParamInfo(moduleModel);
    }
}
