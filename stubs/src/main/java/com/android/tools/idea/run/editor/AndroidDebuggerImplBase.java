// Stand-in for the Android plug-in's base of debuggers: every project is supported, and the settings page is an
// empty one unless a debugger has its own.
package com.android.tools.idea.run.editor;

import com.android.ddmlib.Client;
import com.intellij.debugger.DebuggerManagerEx;
import com.intellij.debugger.impl.DebuggerSession;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.execution.ui.RunContentManager;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugSession;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AndroidDebuggerImplBase<S extends AndroidDebuggerState> implements AndroidDebugger<S> {
  @NotNull
  @Override
  public AndroidDebuggerConfigurable<S> createConfigurable(@NotNull RunConfiguration runConfiguration) {
    return new AndroidDebuggerConfigurable<>();
  }

  /** The local port ddmlib forwards to the client's JDWP connection. */
  protected static int getClientDebugPort(@NotNull Client client) {
    return client.getDebuggerListenPort();
  }

  /** The project's Java debugger session attached to the port, or null. */
  @Nullable
  protected static DebuggerSession findJdwpDebuggerSession(@NotNull Project project, int port) {
    return findJdwpDebuggerSession(project, String.valueOf(port));
  }

  @Nullable
  protected static DebuggerSession findJdwpDebuggerSession(@NotNull Project project, @NotNull String port) {
    for (DebuggerSession session : DebuggerManagerEx.getInstanceEx(project).getSessions()) {
      if (port.equals(session.getProcess().getConnection().getDebuggerAddress())) {
        return session;
      }
    }
    return null;
  }

  /** Brings the content of a debug session to the front; false when it is no longer shown. */
  protected static boolean activateDebugSessionWindow(@NotNull Project project, @Nullable RunContentDescriptor descriptor) {
    RunContentManager manager = RunContentManager.getInstance(project);
    if (descriptor == null || !manager.getAllDescriptors().contains(descriptor)) {
      return false;
    }
    manager.toFrontRunContent(DefaultDebugExecutor.getDebugExecutorInstance(), descriptor);
    return true;
  }

  /** Leaves the session's process running without the debugger; a debugger that can overrides it. */
  public void detachXDebugSession(@Nullable XDebugSession debugSession) {
  }

  @Override
  public boolean supportsProject(@NotNull Project project) {
    return true;
  }
}
