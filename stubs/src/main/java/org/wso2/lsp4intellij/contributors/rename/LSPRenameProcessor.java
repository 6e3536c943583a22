/*
 * Replacement for the LSP client library's rename processor (no registry serves the library): it renames the
 * elements the library makes of a server's answers.
 */
package org.wso2.lsp4intellij.contributors.rename;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;

public class LSPRenameProcessor extends RenamePsiElementProcessor {
    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        return element instanceof LSPPsiElement;
    }
}
