/*
 * Stand-in for the host's gutter icon renderer (absent from intellij-core): an icon with a tooltip and a click action.
 */
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class GutterIconRenderer {
    public abstract @NotNull Icon getIcon();

    public String getTooltipText() {
        return null;
    }

    public AnAction getClickAction() {
        return null;
    }

    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract int hashCode();

    public Alignment getAlignment() {
        return Alignment.CENTER;
    }

    /** Where the icon sits in the gutter. */
    public enum Alignment {
        LEFT, RIGHT, CENTER
    }
}
