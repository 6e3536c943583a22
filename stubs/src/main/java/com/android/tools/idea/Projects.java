// Stand-in for the Android plug-in's project helpers: the project's base folder.
package com.android.tools.idea;

import com.intellij.openapi.project.Project;
import java.io.File;
import org.jetbrains.annotations.NotNull;

public final class Projects {
  private Projects() {
  }

  @NotNull
  public static File getBaseDirPath(@NotNull Project project) {
    return new File(project.getBasePath());
  }
}
