/*
 * Stand-in for the IDE's InlayModel: the inlays of an editor.
 */
package com.intellij.openapi.editor;

public interface InlayModel {
    <T extends EditorCustomElementRenderer> Inlay<T> addInlineElement(int offset, T renderer);
}
