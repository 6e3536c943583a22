/*
 * Stand-in for the host's renderer of an inlay by its presentation (its text is the presentation's).
 */
package com.intellij.codeInsight.hints.presentation;

import com.intellij.openapi.editor.EditorCustomElementRenderer;
import com.intellij.openapi.editor.Inlay;

public class PresentationRenderer implements EditorCustomElementRenderer {
    private final InlayPresentation presentation;

    public PresentationRenderer(InlayPresentation presentation) {
        this.presentation = presentation;
    }

    public InlayPresentation getPresentation() {
        return presentation;
    }

    @Override
    public int calcWidthInPixels(Inlay inlay) {
        return presentation.getWidth();
    }

    @Override
    public String toString() {
        return presentation.toString();
    }
}
