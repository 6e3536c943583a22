// Stand-in for the host's kinds of editors (the kind an editor is made for).
package com.intellij.openapi.editor;

public enum EditorKind {
    UNTYPED, MAIN_EDITOR, CONSOLE, PREVIEW, DIFF
}
