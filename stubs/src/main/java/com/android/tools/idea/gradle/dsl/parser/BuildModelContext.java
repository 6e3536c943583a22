// Stand-in for the Android plug-in's context of the build files of one project (Gradle DSL parser): the files read so
// far, by URL, so that each is parsed once and written back together.
package com.android.tools.idea.gradle.dsl.parser;

import com.android.tools.idea.gradle.dsl.parser.files.GradleBuildFile;
import com.android.tools.idea.gradle.dsl.parser.files.GradleDslFile;
import com.android.tools.idea.gradle.dsl.parser.files.GradleSettingsFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BuildModelContext {
  @NotNull private final Project myProject;
  private final Map<String, GradleDslFile> myFiles = new LinkedHashMap<>();
  @Nullable private GradleDslFile myRootProjectFile;

  private BuildModelContext(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static BuildModelContext create(@NotNull Project project) {
    return new BuildModelContext(project);
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public void setRootProjectFile(@NotNull GradleDslFile file) {
    myRootProjectFile = file;
  }

  @Nullable
  public GradleDslFile getRootProjectFile() {
    return myRootProjectFile;
  }

  public void putBuildFile(@NotNull String url, @NotNull GradleDslFile file) {
    myFiles.put(url, file);
  }

  @NotNull
  public GradleBuildFile getOrCreateBuildFile(@NotNull VirtualFile file, boolean isApplied) {
    GradleDslFile dslFile = myFiles.get(file.getUrl());
    if (dslFile instanceof GradleBuildFile buildFile) {
      return buildFile;
    }
    GradleBuildFile buildFile = new GradleBuildFile(file, myProject, file.getParent().getName(), this);
    buildFile.parse();
    myFiles.put(file.getUrl(), buildFile);
    return buildFile;
  }

  @NotNull
  public GradleSettingsFile getOrCreateSettingsFile(@NotNull VirtualFile file) {
    GradleDslFile dslFile = myFiles.get(file.getUrl());
    if (dslFile instanceof GradleSettingsFile settingsFile) {
      return settingsFile;
    }
    GradleSettingsFile settingsFile = new GradleSettingsFile(file, myProject, "settings", this);
    settingsFile.parse();
    myFiles.put(file.getUrl(), settingsFile);
    return settingsFile;
  }

  @NotNull
  public List<GradleDslFile> getAllRequestedFiles() {
    return new ArrayList<>(myFiles.values());
  }
}
