/*
 * Stand-in for the IDE's FileEditorPolicy: where an editor of a provider goes among the editors of a file.
 */
package com.intellij.openapi.fileEditor;

public enum FileEditorPolicy {
    NONE, HIDE_DEFAULT_EDITOR, PLACE_BEFORE_DEFAULT_EDITOR, PLACE_AFTER_DEFAULT_EDITOR
}
