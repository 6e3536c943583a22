// Stand-in for the host's RunContentDescriptor: the console and the process of a run as it is shown.
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Unlike the host's descriptor, this one does not implement Disposable. Disposer cannot own it,
 * and dispose() only disposes the console.
 */
public class RunContentDescriptor {
    private final ExecutionConsole executionConsole;
    private ProcessHandler processHandler;
    private final JComponent component;
    private final String displayName;
    private final Icon icon;
    private boolean activateToolWindowWhenAdded = true;

    public RunContentDescriptor(ExecutionConsole executionConsole, ProcessHandler processHandler, JComponent component,
                                String displayName) {
        this(executionConsole, processHandler, component, displayName, null);
    }

    public RunContentDescriptor(ExecutionConsole executionConsole, ProcessHandler processHandler, JComponent component,
                                String displayName, Icon icon) {
        this.icon = icon;
        this.executionConsole = executionConsole;
        this.processHandler = processHandler;
        this.component = component;
        this.displayName = displayName;
    }

    public ExecutionConsole getExecutionConsole() {
        return executionConsole;
    }

    public ProcessHandler getProcessHandler() {
        return processHandler;
    }

    public void setProcessHandler(ProcessHandler processHandler) {
        this.processHandler = processHandler;
    }

    public JComponent getComponent() {
        return component;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The tool-window tab that shows this run: none here (runs print to standard output). */
    public com.intellij.ui.content.Content getAttachedContent() {
        return null;
    }

    public void dispose() {
        if (executionConsole != null) {
            com.intellij.openapi.util.Disposer.dispose(executionConsole);
        }
    }

    public boolean isActivateToolWindowWhenAdded() {
        return activateToolWindowWhenAdded;
    }

    public void setActivateToolWindowWhenAdded(boolean activate) {
        this.activateToolWindowWhenAdded = activate;
    }
}
