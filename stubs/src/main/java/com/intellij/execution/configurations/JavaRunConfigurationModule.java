// Stand-in for the host's module of a Java run configuration (the module whose class path the run uses).
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public class JavaRunConfigurationModule extends RunConfigurationModule {
  public JavaRunConfigurationModule(@NotNull Project project, boolean classesInLibraries) {
    super(project);
  }
}
