// Stand-in for the host's fix of a build issue, run from a link of the issue's description (by its id).
package com.intellij.build.issue;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import java.util.concurrent.CompletableFuture;
import org.jetbrains.annotations.NotNull;

public interface BuildIssueQuickFix {
  @NotNull
  String getId();

  CompletableFuture<?> runQuickFix(@NotNull Project project, @NotNull DataContext dataContext);
}
