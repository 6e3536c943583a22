// Stand-in for the host's target a run goes to; here there is one, the local machine.
package com.intellij.execution;

import org.jetbrains.annotations.NotNull;

public abstract class ExecutionTarget {
  public static final ExecutionTarget DEFAULT = new ExecutionTarget() {
    @NotNull
    @Override
    public String getId() {
      return "default_target";
    }

    @NotNull
    @Override
    public String getDisplayName() {
      return "Default";
    }
  };

  @NotNull
  public abstract String getId();

  @NotNull
  public abstract String getDisplayName();
}
