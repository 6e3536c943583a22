package com.huawei.deveco.projectmgmt.hos.dialog;

import com.intellij.openapi.project.Project;
import com.intellij.ui.RecentsManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PackageNameProvider {
    private static final String RECENTS_PACKAGE_KEY = "ohos.template.packageName";

    private final Project project;

    /**
     * PackageNameProvider
     *
     * @param project project whose recent package names are used
     */
    public PackageNameProvider(@NotNull Project project) {
        this.project = project;
    }

    /**
     * Returns the initial package followed by the recently used package names.
     *
     * @param initialPackage package name placed first in the list
     * @return List<String>
     */
    public List<String> getPackageNameList(@NotNull String initialPackage) {
        List<String> packageNameList = new ArrayList<>();
        // The initial package is always first, and recent entries equal to it are skipped so it
        // appears once. Any other repeats among the recents are kept.
        packageNameList.add(initialPackage);
        List<String> recentEntries = RecentsManager.getInstance(project).getRecentEntries(RECENTS_PACKAGE_KEY);
        // With no recent entries the list holds only the initial package.
        if (recentEntries != null && recentEntries.size() > 0) {
            for (String recentEntry : recentEntries) {
                if (!initialPackage.equals(recentEntry)) {
                    packageNameList.add(recentEntry);
                }
            }
        }
        return packageNameList;
    }

    /**
     * Registers a package name as recently used.
     *
     * @param packageName packageName
     */
    public void addPackageName(String packageName) {
        // Stored per project under the same key that getPackageNameList reads.
        RecentsManager.getInstance(project).registerRecentEntry(RECENTS_PACKAGE_KEY, packageName);
    }
}
