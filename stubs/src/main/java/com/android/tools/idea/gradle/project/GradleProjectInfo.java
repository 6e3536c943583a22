// Stand-in for the Android plug-in's facts about a Gradle project: whether it is built with Gradle (a build.gradle
// or settings.gradle in its folder) and whether the start-up sync is to be skipped once.
package com.android.tools.idea.gradle.project;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import java.nio.file.Files;
import java.nio.file.Path;
import org.jetbrains.annotations.NotNull;

public final class GradleProjectInfo {
  private static final Key<GradleProjectInfo> KEY = Key.create("gradle.project.info");

  @NotNull private final Project myProject;
  private volatile boolean mySkipStartupActivity;

  private GradleProjectInfo(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static synchronized GradleProjectInfo getInstance(@NotNull Project project) {
    GradleProjectInfo info = project.getUserData(KEY);
    if (info == null) {
      info = new GradleProjectInfo(project);
      project.putUserData(KEY, info);
    }
    return info;
  }

  public boolean isBuildWithGradle() {
    String basePath = myProject.getBasePath();
    return basePath != null && (Files.isRegularFile(Path.of(basePath, "build.gradle"))
        || Files.isRegularFile(Path.of(basePath, "settings.gradle")));
  }

  public boolean isSkipStartupActivity() {
    return mySkipStartupActivity;
  }

  public void setSkipStartupActivity(boolean skipStartupActivity) {
    mySkipStartupActivity = skipStartupActivity;
  }

  /** The modules of what the user selected (the data context's modules, else its module), none without one. */
  @NotNull
  public com.intellij.openapi.module.Module[] getModulesToBuildFromSelection(
      @org.jetbrains.annotations.Nullable com.intellij.openapi.actionSystem.DataContext dataContext) {
    if (dataContext == null) {
      return com.intellij.openapi.module.Module.EMPTY_ARRAY;
    }
    com.intellij.openapi.module.Module[] modules = com.intellij.openapi.actionSystem.LangDataKeys.MODULE_CONTEXT_ARRAY
        .getData(dataContext);
    if (modules != null && modules.length > 0) {
      return modules;
    }
    com.intellij.openapi.module.Module module = com.intellij.openapi.actionSystem.LangDataKeys.MODULE
        .getData(dataContext);
    return module == null ? com.intellij.openapi.module.Module.EMPTY_ARRAY
        : new com.intellij.openapi.module.Module[] {module};
  }
}
