// Stand-in for the host's event of a build shown in its Build tool window: its id, parent, time and message.
package com.intellij.build.events;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BuildEvent {
  @NotNull
  Object getId();

  @Nullable
  Object getParentId();

  long getEventTime();

  @NotNull
  String getMessage();
}
