/*
 * Stand-in for the host's EditorEx: the editor's own interface, with its highlighter.
 */
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;

public interface EditorEx extends Editor {
    MarkupModelEx getFilteredDocumentMarkupModel();
}
