/*
 * Finds the cmake executable for a project. The executable is looked for first under the native
 * SDK matching the project's compile SDK version. For a module flagged as hos, the path registered
 * by CmakePathAction is used instead. If the chosen file does not exist, the search falls back to
 * the system PATH, and the result is null when nothing is found.
 */
package com.huawei.ideacmake.externals;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.huawei.histudio.cpp.lsp.DevEcoStudioLspConfiguration;
import com.intellij.execution.configurations.PathEnvironmentVariableUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

/**
 * A class that get deveco provided information.
 */
public final class DevecoExternalInfo {
    /**
     * The executable name differs by platform, so the SDK path and the PATH lookup both use the
     * right file name.
     */
    private static final String CMAKE_EXEC = SystemInfo.isWindows ? "cmake.exe" : "cmake";

    private DevecoExternalInfo() {
    }

    /**
     * Get cmake path, falling back to the cmake found on the system path.
     *
     * @param project intellij project
     * @return cmake path
     */
    public static String getCmakePath(Project project) {
        // For example, with native dir /sdk/native on Linux this yields
        // /sdk/native/build-tools/cmake/bin/cmake. An empty native dir gives a path that begins at
        // the root.
        String cmakePath = getNativeDir(project) + File.separator
            + "build-tools" + File.separator
            + "cmake" + File.separator
            + "bin" + File.separator + CMAKE_EXEC;
        // A hos module replaces the SDK path with the path stored for the project's base path.
        if (DevEcoStudioLspConfiguration.isHosModule(project)) {
            cmakePath = CmakePathAction.getHosModuleCmakePath(project.getBasePath());
        }
        File cmakeFile = new File(cmakePath);
        // Only existence is checked here; whether the file can run is checked later in execCmd.
        if (cmakeFile.exists()) {
            return cmakePath;
        } else {
            return systemCmakePath();
        }
    }

    /**
     * Looks up the locally installed native component keyed by the project's compile SDK version.
     */
    static String getNativeDir(Project project) {
        final SdkInfoHandler sdkInfoHandler = new OhIdeaSdkInfoHandler();
        final Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();

        final Component localComponent =
            localComponents.get(new PathAndApiVersion("native", findCompileVersion(project)));
        if (localComponent == null) {
            // An empty string stands for no matching SDK and leaves an SDK-relative path that
            // normally does not exist.
            return "";
        }
        final Path location = localComponent.getLocation();
        if (location == null) {
            return "";
        }
        return location.toString();
    }

    private static int findCompileVersion(final Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            // Without a project model, version 0 is used in the SDK lookup.
            return 0;
        }
        return projectModel.getCompileSdkVersion();
    }

    private static String systemCmakePath() {
        String systemCmakePath = null;
        // A null result means cmake is not on PATH, and callers then clear their candidates.
        File systemCmakeFile = PathEnvironmentVariableUtil.findInPath(CMAKE_EXEC, null);
        if (systemCmakeFile != null) {
            systemCmakePath = systemCmakeFile.getPath();
        }
        return systemCmakePath;
    }
}
