/*
 * Extension point through which plugins claim a preview file and report whether its SDK supports
 * variables; QuickPreviewManager uses the first implementation that accepts the file.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface QuickPreviewVersionController {

    ProjectExtensionPointName<QuickPreviewVersionController> PROJECT_EXTENSION_POINT_NAME
            = new ProjectExtensionPointName<QuickPreviewVersionController>("com.huawei.ohos.quickPreviewVersionController");

    boolean isAvailableController(Project project, VirtualFile previewFile);

    /**
     * Returns false unless an implementation overrides it.
     */
    default boolean isSdkLaterThanVariableSupportedVersion(Project project) {
        return false;
    }
}
