// Stand-in for the host's listener of the events of a build.
package com.intellij.build;

import com.intellij.build.events.BuildEvent;
import org.jetbrains.annotations.NotNull;

public interface BuildProgressListener {
  void onEvent(@NotNull Object buildId, @NotNull BuildEvent event);
}
