// Stand-in for the host's data of a module in an imported project's tree: its internal name and the folder of the
// external (Gradle) project it comes from.
package com.intellij.openapi.externalSystem.model.project;

import org.jetbrains.annotations.NotNull;

public class ModuleData {
  @NotNull private final String myInternalName;
  @NotNull private final String myLinkedExternalProjectPath;

  public ModuleData(@NotNull String internalName, @NotNull String linkedExternalProjectPath) {
    myInternalName = internalName;
    myLinkedExternalProjectPath = linkedExternalProjectPath;
  }

  @NotNull
  public String getInternalName() {
    return myInternalName;
  }

  @NotNull
  public String getLinkedExternalProjectPath() {
    return myLinkedExternalProjectPath;
  }
}
