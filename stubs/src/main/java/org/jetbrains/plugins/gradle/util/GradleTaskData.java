// Stand-in for the Gradle plug-in's task data: a task of a Gradle project by its name and project path.
package org.jetbrains.plugins.gradle.util;

public class GradleTaskData {
    private final String name;
    private final String projectPath;

    public GradleTaskData(String name, String projectPath) {
        this.name = name;
        this.projectPath = projectPath;
    }

    public String getName() {
        return name;
    }

    public String getProjectPath() {
        return projectPath;
    }
}
