/*
 * Part of the replacement for the LSP client library: the reference of a language server's element (LSPPsiElement),
 * over its whole name, resolving to the element.
 */
package org.wso2.lsp4intellij.contributors.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;

import org.jetbrains.annotations.NotNull;

public class LSPPsiReference extends PsiReferenceBase<PsiElement> {
    public LSPPsiReference(@NotNull LSPPsiElement element) {
        super(element, TextRange.from(0, element.getText().length()));
    }

    @Override
    public PsiElement resolve() {
        return getElement();
    }
}
