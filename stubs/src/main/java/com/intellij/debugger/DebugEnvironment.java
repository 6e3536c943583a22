// Stand-in for the host's Java debugger: what a Java debug session is started with (its name and the JDWP connection).
package com.intellij.debugger;

import com.intellij.execution.configurations.RemoteConnection;

public interface DebugEnvironment {
    String getSessionName();

    RemoteConnection getRemoteConnection();
}
