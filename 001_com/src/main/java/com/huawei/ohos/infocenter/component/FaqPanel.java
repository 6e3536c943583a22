/*
 * Keeps the project that owns the FAQ window panel and gives one panel per project through the
 * project's service container.
 */
package com.huawei.ohos.infocenter.component;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * FaqPanel
 */
public class FaqPanel extends WindowPanel {
    private final Project myProject;

    /**
     * The constructor is private, so callers get the panel through getInstance.
     */
    private FaqPanel(@NotNull Project project) {
        this.myProject = project;
    }

    public static FaqPanel getInstance(Project project) {
        return project.getService(FaqPanel.class);
    }
}
