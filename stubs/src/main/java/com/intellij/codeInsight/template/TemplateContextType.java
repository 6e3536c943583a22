/*
 * Stand-in for the host's TemplateContextType: a place in a file where live templates apply. The plug-in's
 * contexts say for a position whether it is such a place; template sets name them by their contextId.
 */
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public abstract class TemplateContextType {
    private final String presentableName;

    private String contextId;

    protected TemplateContextType(@NotNull String presentableName) {
        this.presentableName = presentableName;
    }

    public @NotNull String getPresentableName() {
        return presentableName;
    }

    /** The id template sets name the context by: its plugin.xml contextId, else its presentable name. */
    public @NotNull String getContextId() {
        return contextId != null ? contextId : presentableName;
    }

    /** The start sets the contextId plugin.xml gives the context. */
    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public abstract boolean isInContext(@NotNull TemplateActionContext templateActionContext);
}
