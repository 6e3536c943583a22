/*
 * Contract for SDK sources registered through the extension point. isAvailable decides whether a
 * provider serves a preview file, the getters return SDK versions and install paths, and resetData
 * drops anything cached.
 */
package com.huawei.deveco.previewer.ohos.sdk;

import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface SdkProvider {

    ProjectExtensionPointName<SdkProvider> PROJECT_EXTENSION_POINT_NAME = new ProjectExtensionPointName<>("com.huawei.ohos.sdkProvider");

    boolean isAvailable(Project project, VirtualFile previewFile);

    void init();

    String getETSVersion();

    String getJSVersion();

    String getPreviewerVersionFromLocal();

    String getPreviewerVersion();

    String getToolchainsVersion();

    String getETSPath();

    String getJSPath();

    String getPreviewerPath();

    String getToolchainsPath();

    void resetData();

    @NotNull
    default String wrapSdkData(String sdkData) throws PreviewInterruptedException {
        if (StringUtil.isEmpty(sdkData)) {
            throw new PreviewInterruptedException("Getting sdk path error.");
        }
        return sdkData;
    }
}
