// Stand-in for the Android plug-in's step run on the project after a Gradle sync succeeded and its modules were set
// up (its point com.android.gradle.sync.postSyncProjectSetupStep).
package com.android.tools.idea.gradle.project.sync.setup.post;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class ProjectSetupStep {
  public static final ExtensionPointName<ProjectSetupStep> EP_NAME =
      ExtensionPointName.create("com.android.gradle.sync.postSyncProjectSetupStep");

  public abstract void setUpProject(@NotNull Project project);
}
