/*
 * Stand-in for the IDE's editor settings: a tab is four columns wide.
 */
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public interface EditorSettings {
    default int getTabSize(Project project) {
        return 4;
    }

    /** The gutter and margin settings of an editor's page; the stand-in's editors draw none, so they are kept
     * nowhere. */
    default void setFoldingOutlineShown(boolean shown) {
    }

    default void setAllowSingleLogicalLineFolding(boolean allow) {
    }

    default void setLineNumbersShown(boolean shown) {
    }

    default void setAutoCodeFoldingEnabled(boolean enabled) {
    }

    default void setRightMarginShown(boolean shown) {
    }

    default void setRightMargin(int column) {
    }

    default void setWhitespacesShown(boolean shown) {
    }

    default void setLineMarkerAreaShown(boolean shown) {
    }

    default void setIndentGuidesShown(boolean shown) {
    }

    default void setAdditionalColumnsCount(int count) {
    }

    default void setGutterIconsShown(boolean shown) {
    }

    default void setAdditionalLinesCount(int count) {
    }

    /** Whether renames and templates are done in place in the editor (the host's default). */
    default boolean isVariableInplaceRenameEnabled() {
        return true;
    }
}
