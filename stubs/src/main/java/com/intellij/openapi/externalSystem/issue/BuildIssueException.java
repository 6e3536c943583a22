// Stand-in for the host's failure that carries a build issue (its title is the message).
package com.intellij.openapi.externalSystem.issue;

import com.intellij.build.issue.BuildIssue;
import com.intellij.openapi.externalSystem.model.ExternalSystemException;
import org.jetbrains.annotations.NotNull;

public class BuildIssueException extends ExternalSystemException {
  @NotNull private final BuildIssue myBuildIssue;

  public BuildIssueException(@NotNull BuildIssue issue) {
    super(issue.getTitle());
    myBuildIssue = issue;
  }

  @NotNull
  public BuildIssue getBuildIssue() {
    return myBuildIssue;
  }
}
