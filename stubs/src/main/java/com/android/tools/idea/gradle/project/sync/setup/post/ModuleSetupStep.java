// Stand-in for the Android plug-in's step run on each module after a Gradle sync succeeded (its point
// com.android.gradle.sync.postSyncModuleSetupStep).
package com.android.tools.idea.gradle.project.sync.setup.post;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ModuleSetupStep {
  public static final ExtensionPointName<ModuleSetupStep> EP_NAME =
      ExtensionPointName.create("com.android.gradle.sync.postSyncModuleSetupStep");

  public abstract void setUpModule(@NotNull Module module, @Nullable ProgressIndicator indicator);
}
