// Stand-in for the host's Java debugger: a debug environment with the run content it may reuse.
package com.intellij.debugger;

import com.intellij.execution.ui.RunContentDescriptor;

public interface DebugUIEnvironment {
    DebugEnvironment getEnvironment();

    RunContentDescriptor getReuseContent();

    com.intellij.execution.configurations.RunProfile getRunProfile();
}
