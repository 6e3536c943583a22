// Stand-in for the Android plug-in's answer whether a project has modules with an NDK (native) build: those whose
// NDK Gradle model the plug-in synced. None is synced here.
package com.android.tools.idea.project;

import com.android.tools.idea.gradle.project.model.NdkModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public final class NdkProjectInfo {
  private final Project myProject;

  private NdkProjectInfo(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static NdkProjectInfo get(@NotNull Project project) {
    return new NdkProjectInfo(project);
  }

  public boolean hasNdkModules() {
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      if (NdkModuleModel.get(module) != null) {
        return true;
      }
    }
    return false;
  }
}
