// Stand-in for the Android plug-in's base of debuggers: every project is supported, and the settings page is an
// empty one unless a debugger has its own.
package com.android.tools.idea.run.editor;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

public abstract class AndroidDebuggerImplBase<S extends AndroidDebuggerState> implements AndroidDebugger<S> {
  @NotNull
  @Override
  public AndroidDebuggerConfigurable<S> createConfigurable(@NotNull RunConfiguration runConfiguration) {
    return new AndroidDebuggerConfigurable<>();
  }

  @Override
  public boolean supportsProject(@NotNull Project project) {
    return true;
  }
}
