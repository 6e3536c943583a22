// Stand-in for the host's message of a build made from an issue: the issue's title and description, and its fixes.
package com.intellij.build.events.impl;

import com.intellij.build.issue.BuildIssue;
import org.jetbrains.annotations.NotNull;

public class BuildIssueEventImpl extends MessageEventImpl {
  @NotNull private final BuildIssue myIssue;

  public BuildIssueEventImpl(@NotNull Object parentId, @NotNull BuildIssue issue, @NotNull Kind kind) {
    super(parentId, kind, "Build issue", issue.getTitle(), issue.getDescription());
    myIssue = issue;
  }

  @NotNull
  public BuildIssue getIssue() {
    return myIssue;
  }
}
