package com.huawei.hvigor.api;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Register listeners for the execution process
 *
 */
public interface HvigorProcessListenerFactory {
    /**
     * Create process listeners
     *
     * @param project     project
     * @param commandLine command line for creating the process
     * @return listeners
     */
    @NotNull
    List<ProcessListener> createProcessListeners(Project project, GeneralCommandLine commandLine);
}
