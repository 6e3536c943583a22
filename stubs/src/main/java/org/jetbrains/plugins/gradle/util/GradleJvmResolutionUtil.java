// Stand-in for the Gradle plug-in's choice of the JVM that runs Gradle: a linked project without one gets the
// project's JDK.
package org.jetbrains.plugins.gradle.util;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.settings.GradleSettings;

public final class GradleJvmResolutionUtil {
  private GradleJvmResolutionUtil() {
  }

  public static void updateGradleJvm(@NotNull Project project, @NotNull String externalProjectPath) {
    GradleProjectSettings settings = GradleSettings.getInstance(project).getLinkedProjectSettings(externalProjectPath);
    if (settings != null && settings.getGradleJvm() == null) {
      settings.setGradleJvm("#USE_PROJECT_JDK");
    }
  }
}
