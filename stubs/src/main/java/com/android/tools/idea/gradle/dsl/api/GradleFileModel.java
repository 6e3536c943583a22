// Stand-in for the Android plug-in's model of one Gradle file (Gradle DSL model API).
package com.android.tools.idea.gradle.dsl.api;

import com.android.tools.idea.gradle.dsl.api.util.GradleDslModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GradleFileModel extends GradleDslModel {
  @NotNull
  Project getProject();

  void reparse();

  boolean isModified();

  void resetState();

  @NotNull
  VirtualFile getVirtualFile();

  void applyChanges();

  @NotNull
  Map<String, List<BuildModelNotification>> getNotifications();

  @Nullable
  PsiFile getPsiFile();
}
