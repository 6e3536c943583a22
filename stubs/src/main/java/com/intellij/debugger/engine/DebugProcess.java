// Stand-in for the host's Java debugger: the debug process of a Java session, with its listeners.
package com.intellij.debugger.engine;

import com.intellij.openapi.project.Project;

public interface DebugProcess {
    Project getProject();

    void addDebugProcessListener(DebugProcessListener listener);

    void removeDebugProcessListener(DebugProcessListener listener);

    boolean isDetached();
}
