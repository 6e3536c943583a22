/*
 * Part of the replacement for the LSP client library: its rename handler. It takes a file a language server
 * handles, with an editor, and renames the element of the context (or the one at the caret) through the element's
 * rename processor and its dialog.
 */
package org.wso2.lsp4intellij.contributors.rename;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.intellij.refactoring.rename.RenameHandler;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;

public class LSPRenameHandler implements RenameHandler {
    @Override
    public boolean isAvailableOnDataContext(DataContext dataContext) {
        PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
        return CommonDataKeys.EDITOR.getData(dataContext) != null && file != null
            && IntellijLanguageClient.isExtensionSupported(file.getVirtualFile());
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        PsiElement element = PsiElementRenameHandler.getElement(dataContext);
        if (element == null && editor != null && file != null) {
            element = file.findElementAt(editor.getCaretModel().getOffset());
        }
        if (element != null) {
            PsiElementRenameHandler.invoke(element, project, element, editor);
        }
    }

    @Override
    public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
        if (elements.length == 1) {
            PsiElementRenameHandler.invoke(elements[0], project, elements[0], CommonDataKeys.EDITOR.getData(dataContext));
        }
    }
}
