// Stand-in for the Android plug-in's access to a project's build system: here always the Gradle one.
package com.android.tools.idea.projectsystem;

import com.intellij.openapi.project.Project;

public final class ProjectSystemUtil {
    private static final AndroidProjectSystem GRADLE = new AndroidProjectSystem();

    private ProjectSystemUtil() {
    }

    public static AndroidProjectSystem getProjectSystem(Project project) {
        return GRADLE;
    }
}
