package com.huawei.histudio.cpp;

import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaHosPrjSdkHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.nio.file.Path;
import java.util.Map;

public class HosCppUtils {
    // cmake executable name
    private static final String CMAKE_EXEC = SystemInfo.isWindows ? "cmake.exe" : "cmake";

    /**
     * to get the current project set cmake path
     *
     * @param project the current project
     * @param hosPrjSdkType the sdk type to look up the native sdk in
     * @return the cmake path
     */
    public static String getCmakePath(Project project, HosPrjSdkType hosPrjSdkType) {
        String nativeDir = getNativeDir(project, hosPrjSdkType);

        // If no local native SDK matches the compile version, this returns the bare executable
        // name instead of a full path.
        if (nativeDir.isEmpty()) {
            return CMAKE_EXEC;
        }
        // For example, a native dir "/sdk/native" on a non-Windows system gives
        // "/sdk/native/build-tools/cmake/bin/cmake".
        return nativeDir + File.separator + "build-tools" + File.separator + "cmake"
                + File.separator + "bin" + File.separator + CMAKE_EXEC;
    }

    private static String getNativeDir(Project project, HosPrjSdkType hosPrjSdkType) {
        // new and use IDEA HOS Project SDK Handler
        HosPrjSdkHandler prjSdkHandler = new IdeaHosPrjSdkHandler();
        // get SDK Info Handler
        SdkInfoHandler ohosSdkHandler = prjSdkHandler.getSdkHandler(hosPrjSdkType);
        // get local sdk path
        Map<PathAndApiVersion, Component> localComponents = ohosSdkHandler.getLocalSdks();
        // The key pairs the "native" component with the project's compile SDK version. That
        // version is 0 when the project has no target model.
        Component localComponent = localComponents.get(new PathAndApiVersion("native", findCompileVersion(project)));
        // An empty string tells getCmakePath "not found", both for a missing component and for a
        // component with no location.
        if (localComponent == null) {
            return "";
        }
        Path location = localComponent.getLocation();
        return location == null ? "" : location.toString();
    }

    /**
     * Returns 0 when no target project model exists for the project.
     */
    private static int findCompileVersion(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel != null) {
            return projectModel.getCompileSdkVersion();
        }
        return 0;
    }
}
