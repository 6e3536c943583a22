/*
 * Extension point for handling one project format: canOpenProject tests a root directory,
 * checkEnvironment checks the tooling, and the two open methods open it. The checkout listener
 * uses the first checker that accepts.
 */
package com.huawei.deveco.projectmgmt.ohos.extensions.openproject;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public interface OpenProjectChecker {
    ExtensionPointName<OpenProjectChecker> EP = ExtensionPointName.<OpenProjectChecker>create("com.huawei.openProjectChecker");

    String getProviderId();

    boolean canOpenProject(VirtualFile file);

    boolean checkEnvironment();

    void doOpenProject(@NotNull VirtualFile file);

    void doOpenRecentProject(VirtualFile file, Runnable runnable);
}
