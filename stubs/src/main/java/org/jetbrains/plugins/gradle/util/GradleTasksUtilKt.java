// Stand-in for the Gradle plug-in's task lookup: the tasks of each module (by module path) that the Gradle import
// found. No Gradle import runs in the host stand-in (see the README, hos-legacy), so no module has tasks here.
package org.jetbrains.plugins.gradle.util;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.MultiMap;

import java.util.Map;

public final class GradleTasksUtilKt {
    private GradleTasksUtilKt() {
    }

    public static Map<String, MultiMap<String, GradleTaskData>> getGradleTasks(Project project) {
        return Map.of();
    }
}
