// Stand-in for the host's parameters of a Java process it starts: its class path.
package com.intellij.execution.configurations;

import com.intellij.util.PathsList;
import org.jetbrains.annotations.NotNull;

public class SimpleJavaParameters {
  private final PathsList myClassPath = new PathsList();

  @NotNull
  public PathsList getClassPath() {
    return myClassPath;
  }
}
