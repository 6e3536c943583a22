// Stand-in for the host's Java debugger: the environment of a Java session started from a run (its name is the run
// profile's, its connection the JDWP address given).
package com.intellij.debugger;

import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;

/**
 * Wraps a run's execution environment and names the session after its run profile, or "Java" when
 * there is none.
 */
public class DefaultDebugUIEnvironment implements DebugUIEnvironment {
    private final ExecutionEnvironment myExecutionEnvironment;

    private final DebugEnvironment myModelEnvironment;

    /**
     * The state and pollConnection arguments are ignored in this stub, unlike the host's, which
     * uses them.
     */
    public DefaultDebugUIEnvironment(ExecutionEnvironment environment, RunProfileState state,
                                     RemoteConnection remoteConnection, boolean pollConnection) {
        this.myExecutionEnvironment = environment;
        String name = environment.getRunProfile() == null ? "Java" : environment.getRunProfile().getName();
        this.myModelEnvironment = new DebugEnvironment() {
            @Override
            public String getSessionName() {
                return name;
            }

            @Override
            public RemoteConnection getRemoteConnection() {
                return remoteConnection;
            }
        };
    }

    @Override
    public DebugEnvironment getEnvironment() {
        return myModelEnvironment;
    }

    @Override
    public com.intellij.execution.configurations.RunProfile getRunProfile() {
        return myExecutionEnvironment.getRunProfile();
    }

    @Override
    public RunContentDescriptor getReuseContent() {
        return myExecutionEnvironment.getContentToReuse();
    }
}
