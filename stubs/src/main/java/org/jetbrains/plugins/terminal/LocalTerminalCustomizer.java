/*
 * Stand-in for the terminal plug-in's LocalTerminalCustomizer: may change the command and environment of a local
 * terminal (the Terminal tool window's shell, TerminalToolWindowFactory, asks each registered one in turn) and give a
 * part of the terminal's settings page.
 */
package org.jetbrains.plugins.terminal;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.UnnamedConfigurable;
import com.intellij.openapi.project.Project;

import java.util.Map;

public abstract class LocalTerminalCustomizer {
    public static final ExtensionPointName<LocalTerminalCustomizer> EP_NAME =
        ExtensionPointName.create("org.jetbrains.plugins.terminal.localTerminalCustomizer");

    public String[] customizeCommandAndEnvironment(Project project, String workingDirectory, String[] command,
                                                   Map<String, String> envs) {
        return command;
    }

    public UnnamedConfigurable getConfigurable(Project project) {
        return null;
    }
}
