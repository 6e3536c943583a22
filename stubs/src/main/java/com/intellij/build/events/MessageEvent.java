// Stand-in for the host's message of a build (an error, a warning or information) in a group, with its details.
package com.intellij.build.events;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageEvent extends BuildEvent {
  enum Kind { ERROR, WARNING, INFO, STATISTICS, SIMPLE }

  @NotNull
  Kind getKind();

  @NotNull
  String getGroup();

  @Nullable
  String getDescription();
}
