/*
 * Stand-in for the IDE's InlayModel: the inlays of an editor.
 */
package com.intellij.openapi.editor;

public interface InlayModel {
    <T extends EditorCustomElementRenderer> Inlay<T> addInlineElement(int offset, T renderer);

    /** An element on lines of its own, above or below the line of the offset; none is kept unless a model keeps it. */
    default <T extends EditorCustomElementRenderer> Inlay<T> addBlockElement(int offset, boolean relatesToPrecedingText,
        boolean showAbove, int priority, T renderer) {
        return null;
    }

    default java.util.List<Inlay<?>> getBlockElementsInRange(int startOffset, int endOffset) {
        return java.util.List.of();
    }
}
