// Stand-in for the host's BeforeRunTaskProvider: makes and runs a kind of before-run step (registered as
// stepsBeforeRunProvider).
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.util.Key;

import javax.swing.Icon;

public abstract class BeforeRunTaskProvider<T extends BeforeRunTask<?>> {
    public static final ProjectExtensionPointName<BeforeRunTaskProvider<BeforeRunTask<?>>> EP_NAME =
        new ProjectExtensionPointName<>("com.intellij.stepsBeforeRunProvider");

    /** The registered providers (the start registers them with the application's extensions). */
    @SuppressWarnings("unchecked")
    static java.util.List<BeforeRunTaskProvider<BeforeRunTask<?>>> providers() {
        // Providers are read from the application's extensions rather than a project's, and a
        // point that is not registered gives an empty list.
        com.intellij.openapi.extensions.ExtensionPoint<Object> point = com.intellij.openapi.application.ApplicationManager
            .getApplication().getExtensionArea().getExtensionPointIfRegistered(EP_NAME.getName());
        return point == null ? java.util.List.of() : (java.util.List) point.getExtensionList();
    }

    public abstract Key<T> getId();

    public abstract String getName();

    public Icon getIcon() {
        return null;
    }

    public Icon getTaskIcon(T task) {
        return getIcon();
    }

    public String getDescription(T task) {
        return getName();
    }

    public boolean isSingleton() {
        return false;
    }

    public boolean canRemovedProvider() {
        return true;
    }

    public boolean isConfigurable() {
        return false;
    }

    public abstract T createTask(RunConfiguration runConfiguration);

    public boolean canExecuteTask(RunConfiguration configuration, T task) {
        return true;
    }

    public abstract boolean executeTask(DataContext context, RunConfiguration configuration,
                                        ExecutionEnvironment environment, T task);
}
