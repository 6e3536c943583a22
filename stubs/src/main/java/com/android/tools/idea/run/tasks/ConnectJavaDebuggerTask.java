// Stand-in for the Android plug-in's connect step of the Java debugger; the plug-in's subclasses attach the debugger
// themselves.
package com.android.tools.idea.run.tasks;

import com.android.tools.idea.run.editor.AndroidDebugger;
import com.intellij.openapi.project.Project;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

public abstract class ConnectJavaDebuggerTask extends ConnectDebuggerTask {
  protected ConnectJavaDebuggerTask(@NotNull Set<String> applicationIds, @NotNull AndroidDebugger debugger,
                                    @NotNull Project project, boolean attachToRunningProcess) {
    super(applicationIds, debugger, project, attachToRunningProcess);
  }
}
