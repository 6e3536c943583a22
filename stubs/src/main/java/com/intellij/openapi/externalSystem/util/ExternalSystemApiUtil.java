// Stand-in for the host's external-system helpers: the settings of a system in a project (Gradle's here), a task run
// on the event thread, a module's linked project and root project.
package com.intellij.openapi.externalSystem.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import java.util.concurrent.atomic.AtomicReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.gradle.settings.GradleSettings;
import org.jetbrains.plugins.gradle.util.GradleConstants;

public final class ExternalSystemApiUtil {
  private ExternalSystemApiUtil() {
  }

  @Nullable
  public static AbstractExternalSystemSettings getSettings(@NotNull Project project, @NotNull ProjectSystemId id) {
    return GradleConstants.SYSTEM_ID.equals(id) ? GradleSettings.getInstance(project) : null;
  }

  public static <T> T executeOnEdt(@NotNull Computable<T> task) {
    AtomicReference<T> result = new AtomicReference<>();
    ApplicationManager.getApplication().invokeAndWait(() -> result.set(task.compute()));
    return result.get();
  }

  /** The folder of the external project the module was imported from (its linked-path option), or null. */
  @Nullable
  public static String getExternalProjectPath(@NotNull Module module) {
    return module.getOptionValue("external.linked.project.path");
  }

  /** The folder of the Gradle project linked in the module's project, or null. */
  @Nullable
  public static String getExternalRootProjectPath(@NotNull Module module) {
    return GradleSettings.getInstance(module.getProject()).getLinkedProjectsSettings().stream()
        .map(settings -> settings.getExternalProjectPath()).findFirst().orElse(null);
  }
}
