// Stand-in for the host's dispatcher of a build's events and console output to the Build tool window.
package com.intellij.build;

import com.intellij.build.events.BuildEvent;
import java.util.function.Consumer;
import org.jetbrains.annotations.NotNull;

public interface BuildEventDispatcher {
  void onEvent(@NotNull Object buildId, @NotNull BuildEvent event);

  void setStdOut(boolean stdOut);

  void append(@NotNull String text);

  void invokeOnCompletion(@NotNull Consumer<? super Throwable> consumer);

  void close();
}
