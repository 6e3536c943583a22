// Stand-in for the Android plug-in's test orchestrator helpers. No test orchestrator runs here (it starts a process
// per test, to which the debugger would reattach), so the connector is kept as it is.
package com.android.tools.idea.testartifacts.instrumented.orchestrator;

import com.android.builder.model.TestOptions;
import com.android.tools.idea.run.tasks.ConnectDebuggerTask;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import org.jetbrains.annotations.NotNull;

public final class OrchestratorUtilsKt {
  private OrchestratorUtilsKt() {
  }

  @NotNull
  public static DebugConnectorTask createReattachingDebugConnectorTask(@NotNull ConnectDebuggerTask connectDebuggerTask,
                                                                      @NotNull TestOptions.Execution execution) {
    return connectDebuggerTask;
  }
}
