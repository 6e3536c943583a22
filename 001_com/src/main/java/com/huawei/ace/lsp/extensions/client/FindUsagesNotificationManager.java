/*
 * Keeps one project's latest find-usages result and a cancel flag as plain mutable fields, reached
 * through getInstance. Callers set and read them; dispose resets both so later use starts with no
 * result and no cancellation.
 */
package com.huawei.ace.lsp.extensions.client;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FindUsagesNotificationManager implements Disposable {
    private Project project;

    /**
     * Null means no result is stored; both the constructor and dispose leave it null.
     */
    private List<LspLocation> findUsagesResult;

    private boolean isCancel;

    public FindUsagesNotificationManager(@NotNull Project project) {
        this.findUsagesResult = null;
        this.isCancel = false;
        this.project = project;
    }

    @NotNull
    public static FindUsagesNotificationManager getInstance(@NotNull Project project) {
        // Looks the instance up in the project's service container instead of constructing one, so
        // callers passing the same project share one result and flag.
        return project.getService(FindUsagesNotificationManager.class);
    }

    public List<LspLocation> getFindUsagesResult() {
        return findUsagesResult;
    }

    public void setFindUsagesResult(List<LspLocation> result) {
        this.findUsagesResult = result;
    }

    public boolean isCancel() {
        return isCancel;
    }

    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    @Override
    public void dispose() {
        setCancel(false);
        setFindUsagesResult(null);
    }
}
