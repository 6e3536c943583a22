/*
 * Keeps one project's latest rename result, text edits grouped under string keys, and a cancel
 * flag as plain mutable fields, reached through getInstance. dispose resets the result to null and
 * the flag to false.
 */
package com.huawei.ace.lsp.extensions.client;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;

import org.eclipse.lsp4j.TextEdit;
import org.jetbrains.annotations.NotNull;

public class RenameNotificationManager implements Disposable {

    private final Project project;

    public RenameNotificationManager(@NotNull Project project) {
        this.renameResult = null;
        this.isCancel = false;
        this.project = project;
    }

    public static @NotNull RenameNotificationManager getInstance(@NotNull Project project) {
        // Taken from the project's service container, so callers passing the same project share
        // one instance.
        return project.getService(RenameNotificationManager.class);
    }

    /**
     * Null means no rename result is stored; the constructor and dispose both leave it null.
     */
    private Map<String, List<TextEdit>> renameResult;

    /**
     * Starts false and goes back to false on dispose.
     */
    private boolean isCancel;

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    public Map<String, List<TextEdit>> getRenameResult() {
        return renameResult;
    }

    public void setRenameResult(final Map<String, List<TextEdit>> result) {
        this.renameResult = result;
    }

    @Override
    public void dispose() {
        setCancel(false);
        setRenameResult(null);
    }
}
