/*
 * Stand-in for the terminal plug-in's LocalTerminalCustomizer: may change the command and environment of a local
 * terminal; there is no terminal here, so nothing calls it but its own subclasses.
 */
package org.jetbrains.plugins.terminal;

import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;

import java.util.Map;

public abstract class LocalTerminalCustomizer {
    public String[] customizeCommandAndEnvironment(Project project, String workingDirectory, String[] command,
                                                   Map<String, String> envs) {
        return command;
    }

    public UnnamedConfigurable getConfigurable(Project project) {
        return null;
    }
}
