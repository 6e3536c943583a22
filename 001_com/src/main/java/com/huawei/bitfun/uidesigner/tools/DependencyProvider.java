/*
 * Declares an extension point and the callback that implementations supply to generate a cloud
 * query dependency for a project and one of its files.
 */
package com.huawei.bitfun.uidesigner.tools;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface DependencyProvider {
    ExtensionPointName<DependencyProvider> CONFIG_POINT_NAMES =
        new ExtensionPointName<>("com.huawei.ohos.supervisual.dependencyProvider");

    void generateCloudQueryDependency(Project project, VirtualFile virtualFile);
}
