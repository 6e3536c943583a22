// Stand-in for the host's imported data of an external-system project: its name and folder.
package com.intellij.openapi.externalSystem.model.project;

import org.jetbrains.annotations.NotNull;

public class ProjectData {
  @NotNull private final String myExternalName;
  @NotNull private final String myLinkedExternalProjectPath;

  public ProjectData(@NotNull String externalName, @NotNull String linkedExternalProjectPath) {
    myExternalName = externalName;
    myLinkedExternalProjectPath = linkedExternalProjectPath;
  }

  @NotNull
  public String getExternalName() {
    return myExternalName;
  }

  @NotNull
  public String getLinkedExternalProjectPath() {
    return myLinkedExternalProjectPath;
  }
}
