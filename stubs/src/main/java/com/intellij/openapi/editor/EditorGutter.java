// Stand-in for the host's gutter of an editor (the area left of its text).
package com.intellij.openapi.editor;

public interface EditorGutter {
}
