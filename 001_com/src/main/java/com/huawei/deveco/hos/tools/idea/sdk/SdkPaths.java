/*
 * Validates a candidate SDK directory in a fixed order: null, not a directory, not readable, then
 * whether the locally installed SDK components include a toolchains, java or js entry. Each failed
 * check returns an error result carrying a localized message from the build-log bundle. Passing
 * every check returns the shared SUCCESS instance.
 */
package com.huawei.deveco.hos.tools.idea.sdk;

import com.huawei.deveco.hos.tools.idea.common.resources.HosBuildLogMessageProperties;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SdkPaths {
    private static final Logger LOGGER = Logger.getInstance(SdkPaths.class);

    private static final String FD_TOOLCHAINS = "toolchains";
    private static final String FD_JAVA = "java";
    private static final String FD_JS = "js";

    public static SdkValidationResult validationSdkPath(File sdkPath) {
        //校验sdkPath是否有效：非空，是目录，可读，本地已安装关键组件
        if (sdkPath == null) {
            return SdkValidationResult.error(HosBuildLogMessageProperties.message("huawei.sdk.path.null.error"));
        }
        // isDirectory is also false for a path that does not exist, so a missing path reports the
        // directory error.
        if (!sdkPath.isDirectory()) {
            return SdkValidationResult.error(HosBuildLogMessageProperties.message("huawei.sdk.path.directory.error"));
        }
        if (!sdkPath.canRead()) {
            return SdkValidationResult.error(HosBuildLogMessageProperties.message("huawei.sdk.path.readable.error"));
        }

        //本地SDK中需存在 toolchains、java 或 js 组件
        HosIdeaSdkInfoHandler hosIdeaSdkInfoHandler = new HosIdeaSdkInfoHandler();
        Map<?, Component> componentMap = hosIdeaSdkInfoHandler.getLocalSdks();

        // A component passes only when its path string equals one of the three folder names
        // exactly. An empty map makes anyMatch false and leads to the illegal-path error.
        boolean hasComponent = componentMap.values().stream().anyMatch(component ->
                component.getPath().equals(FD_TOOLCHAINS) || component.getPath().equals(FD_JAVA) || component.getPath().equals(FD_JS));
        if (!hasComponent) {
            // The same localized message is written to the debug log and also returned to the
            // caller.
            LOGGER.debug(HosBuildLogMessageProperties.message("huawei.sdk.path.illegal.error"));
            return SdkValidationResult.error(HosBuildLogMessageProperties.message("huawei.sdk.path.illegal.error"));
        }

        return SdkValidationResult.SUCCESS;
    }

    /**
     * Immutable outcome of a validation: a success flag plus an optional message.
     */
    public static class SdkValidationResult {
        @NotNull
        public static final SdkValidationResult SUCCESS = new SdkValidationResult(true, null);
        public final boolean isSuccess;
        @Nullable
        public final String message;

        @NotNull
        public static SdkValidationResult error(String message) {
            return new SdkValidationResult(false, message);
        }

        /**
         * Private, so instances come only from SUCCESS or from error.
         */
        private SdkValidationResult(boolean isSuccess, @Nullable String message) {
            this.isSuccess = isSuccess;
            this.message = message;
        }
    }
}
