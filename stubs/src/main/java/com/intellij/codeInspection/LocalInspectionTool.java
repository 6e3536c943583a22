/*
 * Stand-in for the host's local inspection (absent from intellij-core): builds a visitor that reports into a
 * ProblemsHolder (in a session over the file); the start runs it over every element of the file.
 */
package com.intellij.codeInspection;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocalInspectionTool {
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return PsiElementVisitor.EMPTY_VISITOR;
    }

    /** The visitor of a file's inspection session; the start asks for this one. */
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly,
        @NotNull LocalInspectionToolSession session) {
        return buildVisitor(holder, isOnTheFly);
    }

    /** The inspection's options panel in the settings; none by default. */
    public @Nullable javax.swing.JComponent createOptionsPanel() {
        return null;
    }

    public @NotNull String getGroupDisplayName() {
        return "";
    }

    public @NotNull String getDisplayName() {
        return getShortName();
    }

    public @NotNull String getShortName() {
        String name = getClass().getSimpleName();
        return name.endsWith("Inspection") ? name.substring(0, name.length() - "Inspection".length()) : name;
    }

    public @NotNull HighlightDisplayLevel getDefaultLevel() {
        return HighlightDisplayLevel.WARNING;
    }

    /** The description of the inspection shown in its settings; none unless the inspection gives one. */
    public @Nullable String getStaticDescription() {
        return null;
    }
}
