/*
 * Stand-in for the host's inspection display level (absent from intellij-core): a name and a severity.
 */
package com.intellij.codeHighlighting;

import com.intellij.lang.annotation.HighlightSeverity;

import org.jetbrains.annotations.NotNull;

/**
 * Unlike the platform class, a level here keeps no icon, only its severity.
 */
public class HighlightDisplayLevel {
    public static final HighlightDisplayLevel GENERIC_SERVER_ERROR_OR_WARNING =
            new HighlightDisplayLevel(new HighlightSeverity("SERVER PROBLEM", 350));
    public static final HighlightDisplayLevel ERROR = new HighlightDisplayLevel(HighlightSeverity.ERROR);
    public static final HighlightDisplayLevel WARNING = new HighlightDisplayLevel(HighlightSeverity.WARNING);
    public static final HighlightDisplayLevel WEAK_WARNING = new HighlightDisplayLevel(HighlightSeverity.WEAK_WARNING);

    private final HighlightSeverity severity;

    public HighlightDisplayLevel(@NotNull HighlightSeverity severity) {
        this.severity = severity;
    }

    public @NotNull HighlightSeverity getSeverity() {
        return severity;
    }

    @Override
    public String toString() {
        return severity.getName();
    }
}
