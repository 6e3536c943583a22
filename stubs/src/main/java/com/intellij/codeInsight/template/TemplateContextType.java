/*
 * Stand-in for the host's TemplateContextType: a place in a file where live templates apply. The plug-in's
 * contexts say for a position whether it is such a place.
 */
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public abstract class TemplateContextType {
    private final String presentableName;

    protected TemplateContextType(@NotNull String presentableName) {
        this.presentableName = presentableName;
    }

    public @NotNull String getPresentableName() {
        return presentableName;
    }

    public abstract boolean isInContext(@NotNull TemplateActionContext templateActionContext);
}
