// Stand-in for the host's event of text a build printed to its console (standard output or error).
package com.intellij.build.events.impl;

import org.jetbrains.annotations.NotNull;

public class OutputBuildEvent extends AbstractBuildEvent {
  private final boolean myStdOut;

  public OutputBuildEvent(@NotNull Object parentId, @NotNull String text, boolean stdOut) {
    super(new Object(), parentId, System.currentTimeMillis(), text);
    myStdOut = stdOut;
  }

  public boolean isStdOut() {
    return myStdOut;
  }
}
