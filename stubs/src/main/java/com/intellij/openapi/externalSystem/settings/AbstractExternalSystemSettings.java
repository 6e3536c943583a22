// Stand-in for the host's settings of an external system in a project: the projects linked to it.
package com.intellij.openapi.externalSystem.settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractExternalSystemSettings<PS extends ExternalProjectSettings> {
  private final List<PS> myLinkedProjectsSettings = new ArrayList<>();

  @NotNull
  public Collection<PS> getLinkedProjectsSettings() {
    return new ArrayList<>(myLinkedProjectsSettings);
  }

  @Nullable
  public PS getLinkedProjectSettings(@NotNull String projectPath) {
    for (PS settings : myLinkedProjectsSettings) {
      if (projectPath.equals(settings.getExternalProjectPath())) {
        return settings;
      }
    }
    return null;
  }

  /** Links a project; one already linked at the same folder is replaced. */
  public void linkProject(@NotNull PS settings) {
    myLinkedProjectsSettings.removeIf(each -> each.getExternalProjectPath() != null
        && each.getExternalProjectPath().equals(settings.getExternalProjectPath()));
    myLinkedProjectsSettings.add(settings);
  }
}
