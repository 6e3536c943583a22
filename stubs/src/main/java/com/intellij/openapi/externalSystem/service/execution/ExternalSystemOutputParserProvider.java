// Stand-in for the host's provider of the parsers of an external system's task output (its point
// com.intellij.externalSystemOutputParserProvider).
package com.intellij.openapi.externalSystem.service.execution;

import com.intellij.build.output.BuildOutputParser;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface ExternalSystemOutputParserProvider {
  ExtensionPointName<ExternalSystemOutputParserProvider> EP_NAME =
      ExtensionPointName.create("com.intellij.externalSystemOutputParserProvider");

  ProjectSystemId getExternalSystemId();

  List<BuildOutputParser> getBuildOutputParsers(@NotNull ExternalSystemTaskId taskId);
}
