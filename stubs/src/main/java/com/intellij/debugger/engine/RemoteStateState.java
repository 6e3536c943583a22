// Stand-in for the host's Java debugger: the run state of attaching to a remote JVM; it runs nothing itself, the
// debugger attaches to its connection.
package com.intellij.debugger.engine;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RemoteConnection;
import com.intellij.execution.configurations.RemoteState;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.project.Project;

public class RemoteStateState implements RemoteState {
    private final Project myProject;

    private final RemoteConnection myConnection;

    public RemoteStateState(Project project, RemoteConnection connection) {
        this.myProject = project;
        this.myConnection = connection;
    }

    @Override
    public ExecutionResult execute(Executor executor, ProgramRunner<?> runner) {
        return null;
    }

    @Override
    public RemoteConnection getRemoteConnection() {
        return myConnection;
    }
}
