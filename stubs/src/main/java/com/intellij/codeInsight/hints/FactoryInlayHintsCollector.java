/*
 * Stand-in for the host's collector of inlay hints that makes its presentations with a factory of the editor.
 */
package com.intellij.codeInsight.hints;

import com.intellij.codeInsight.hints.presentation.PresentationFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public abstract class FactoryInlayHintsCollector {
    private final PresentationFactory factory;

    protected FactoryInlayHintsCollector(Editor editor) {
        this.factory = new PresentationFactory(editor);
    }

    public PresentationFactory getFactory() {
        return factory;
    }

    public abstract boolean collect(PsiElement element, Editor editor, InlayHintsSink sink);
}
