// Stand-in for the host's RunProfile: something that can be run; it gives the state that starts it.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ExecutionEnvironment;

import javax.swing.Icon;

public interface RunProfile {
    RunProfileState getState(Executor executor, ExecutionEnvironment environment) throws ExecutionException;

    String getName();

    default Icon getIcon() {
        return null;
    }
}
