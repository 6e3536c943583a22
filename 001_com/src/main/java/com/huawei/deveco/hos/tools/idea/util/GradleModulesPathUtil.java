/*
 * Builds a module identifier that combines the root folder of a Gradle build with a project's
 * Gradle path.
 */
package com.huawei.deveco.hos.tools.idea.util;

import java.io.File;

import org.gradle.tooling.model.gradle.BasicGradleProject;
import org.jetbrains.annotations.NotNull;

/**
 * Utility methods for Gradle module path
 */
public class GradleModulesPathUtil {

    private GradleModulesPathUtil() {
    }

    @NotNull
    public static String createUniqueGradleModuleId(@NotNull BasicGradleProject gradleProject) {
        // The root folder comes from the owning build, so modules of one build differ only by
        // their path.
        File rootProjectFolderPath = gradleProject.getProjectIdentifier().getBuildIdentifier().getRootDir();
        return createUniqueGradleModuleId(rootProjectFolderPath.getPath(), gradleProject.getPath());
    }

    @NotNull
    public static String createUniqueGradleModuleId(@NotNull String rootProjectFolder, @NotNull String gradlePath) {
        // The two parts are joined with a single colon, so root /work/app and path :entry give
        // /work/app::entry.
        return rootProjectFolder + ":" + gradlePath;
    }
}
