// Stand-in for the host's issue a build output parser found: its title, description and fixes.
package com.intellij.build.issue;

import com.intellij.pom.Navigatable;
import com.intellij.openapi.project.Project;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BuildIssue {
  @NotNull
  String getTitle();

  @NotNull
  String getDescription();

  @NotNull
  List<BuildIssueQuickFix> getQuickFixes();

  @Nullable
  Navigatable getNavigatable(@NotNull Project project);
}
