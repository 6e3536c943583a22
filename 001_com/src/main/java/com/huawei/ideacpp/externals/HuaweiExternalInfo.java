/*
 * Finds the local native SDK component that matches the project's compile version, and derives the
 * compiler's libc++ and sysroot include directories from its location. Every failure path yields
 * an empty string instead of throwing. An SdkException is logged and shown to the user only the
 * first time, through a static flag shared by all projects.
 */
package com.huawei.ideacpp.externals;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaCacheSdkInfoHandler;
import com.huawei.histudio.cpp.lsp.DevEcoStudioLspConfiguration;
import com.huawei.histudio.cpp.utils.LspConfigUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuaweiExternalInfo {

    private static final Logger LOG = Logger.getInstance(HuaweiExternalInfo.class);
    /**
     * Set on the first SdkException and never cleared here, so later SDK failures in any project
     * return "" without logging or notifying.
     */
    private static boolean isSdkExceptionExist = false;

    /**
     * get native dir
     *
     * @param project current project
     * @return toolchains path
     */
    public static String getNativeDir(Project project) {
        try {
            SdkInfoHandler sdkInfoHandler = OhIdeaCacheSdkInfoHandler.getInstance();
            // With no local SDK map the native directory is unknown and "" is returned.
            Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
            if (localComponents == null) {
                return "";
            }

            // Components are keyed by the component name "native" together with the project's
            // compile version, so a version that is not installed gives null.
            Component localComponent = localComponents
                    .get(new PathAndApiVersion("native",
                            DevEcoStudioLspConfiguration.findCompileVersion(project)));
            if (localComponent == null) {
                return "";
            }

            Path location = localComponent.getLocation();
            return location == null ? "" : location.toString();
        } catch (SdkException e) {
            if (isSdkExceptionExist) {
                return "";
            }
            isSdkExceptionExist = true;
            // The notification text is the error's reason and its fix suggestion, separated by the
            // platform line separator.
            String message = e.getErrorTip().getReason() +
                    System.lineSeparator() +
                    e.getErrorTip().getFixSuggestion();
            LOG.info(message);
            LspConfigUtils.sendNotification(project, message);
            return "";
        }
    }

    /**
     * get include directories
     *
     * @param project current project
     * @return include directories
     */
    public static List<String> getCompilerIncludeDirectories(Project project) {
        List<String> result = new ArrayList<>();
        // A null project gives an empty list instead of relative paths.
        if (project == null) {
            return result;
        }
        // getNativeDir is called once per entry. When it returns "", Paths.get("", "llvm",
        // "include", "c++", "v1") becomes the relative path llvm/include/c++/v1 instead of an
        // absolute one.
        result.add(Paths.get(getNativeDir(project), "llvm", "include", "c++", "v1").toString());
        result.add(Paths.get(getNativeDir(project), "sysroot", "usr", "include").toString());
        return result;
    }
}
