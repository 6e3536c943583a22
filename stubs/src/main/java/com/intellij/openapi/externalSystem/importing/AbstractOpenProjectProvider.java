// Stand-in for the host's opener of external-system (Gradle) projects: which files it opens, for which system.
package com.intellij.openapi.externalSystem.importing;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractOpenProjectProvider {
  protected abstract boolean isProjectFile(@NotNull VirtualFile file);

  @NotNull
  public abstract ProjectSystemId getSystemId();

  /** A folder holding a project file, or a project file itself. */
  public boolean canOpenProject(@NotNull VirtualFile file) {
    if (!file.isDirectory()) {
      return isProjectFile(file);
    }
    for (VirtualFile child : file.getChildren()) {
      if (isProjectFile(child)) {
        return true;
      }
    }
    return false;
  }
}
