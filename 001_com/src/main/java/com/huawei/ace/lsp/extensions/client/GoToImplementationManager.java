/*
 * Keeps one project's latest go-to-implementation locations and a cancel flag as plain mutable
 * fields, reached through getInstance. Callers set and read them; dispose sets the flag back to
 * false and the result to null.
 */
package com.huawei.ace.lsp.extensions.client;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.eclipse.lsp4j.Location;
import org.jetbrains.annotations.NotNull;

public class GoToImplementationManager implements Disposable {

    private final Project project;

    /**
     * Null means no locations are stored; the constructor and dispose both leave it null.
     */
    private List<Location> implementationResult;

    /**
     * Starts false and goes back to false on dispose.
     */
    private boolean isCancel;

    public GoToImplementationManager(@NotNull Project project) {
        this.implementationResult = null;
        this.isCancel = false;
        this.project = project;
    }

    public static @NotNull GoToImplementationManager getInstance(@NotNull Project project) {
        // Fetched from the project's service container, so callers passing the same project share
        // one instance.
        return project.getService(GoToImplementationManager.class);
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public List<Location> getImplementationResult() {
        return implementationResult;
    }

    public void setImplementationResult(final List<Location> implementationResult) {
        this.implementationResult = implementationResult;
    }

    @Override
    public void dispose() {
        setCancel(false);
        setImplementationResult(null);
    }
}
