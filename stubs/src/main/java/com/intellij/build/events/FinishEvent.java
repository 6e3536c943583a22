// Stand-in for the host's event of a build or a build step that finished, with its result.
package com.intellij.build.events;

import org.jetbrains.annotations.NotNull;

public interface FinishEvent extends BuildEvent {
  @NotNull
  EventResult getResult();
}
