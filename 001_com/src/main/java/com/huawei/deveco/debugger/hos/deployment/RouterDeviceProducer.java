/*
 * Looks up the module's compileSdkVersion and uses it to find the findDev.js path. If that path
 * exists, RouterDeviceDialog is shown. It returns the chosen router as RouterDeviceFutures, or
 * null when the version is missing, the path is empty or missing, or the user cancels.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.huawei.common.BuildGradleUtil;
import com.huawei.deveco.debugger.hos.utils.PathUtils;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.jetbrains.android.facet.AndroidFacet;

public class RouterDeviceProducer {
    public RouterDeviceProducer() {
    }

    public RouterDeviceFutures getRouterDevice(Project project, AndroidFacet facet) {
        // Obtain the compileSdkVersion API version in build.gradle
        Integer apiVersion = BuildGradleUtil.getModuleCompileSdkVersion(facet.getModule());

        // A missing version returns null without notifying the user, unlike the two path checks
        // below.
        if (apiVersion == null) {
            return null;
        }
        // Obtain the JS path in SDK
        Optional<String> findDevJsFilePath = PathUtils.getExecutePath(apiVersion);
        if (findDevJsFilePath.isEmpty()) {
            DebuggerUtil.notifyError("JS path in the SDK is empty.", project);
            return null;
        }

        // Optional.of is never empty here; only the file's existence decides the outcome.
        Optional<File> optionalFile = Optional.of(FileUtils.getFile(findDevJsFilePath.get()));
        if (!optionalFile.get().exists()) {
            DebuggerUtil.notifyError("Router path in the SDK is empty.", project);
            return null;
        }

        // Router panel
        RouterDeviceDialog dialog = new RouterDeviceDialog(project, findDevJsFilePath.get());
        // showAndGet blocks until the modal dialog closes and is true only for OK.
        if (dialog.showAndGet()) {
            return dialog.getDeviceFutures();
        }
        return null;
    }
}
