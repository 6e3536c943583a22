/*
 * Decides whether this LSP-backed rename handler accepts a rename request, working only from the
 * IDE data context. It rejects the request when the context's file is JSON or when the editor or
 * file is missing. It also rejects the element when it is a card or raw-file reference, or when it
 * fails the file-or-directory rename check. Otherwise it accepts files, LSP elements, or any
 * element in a file whose extension the language client supports.
 */
package com.huawei.ace.ohos.json;

import com.huawei.ace.ohos.reference.AceReferenceUtil;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.intellij.json.JsonLanguage;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.PsiElementRenameHandler;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.IntellijLanguageClient;
import org.wso2.lsp4intellij.contributors.psi.LSPPsiElement;
import org.wso2.lsp4intellij.contributors.rename.LSPRenameHandler;

public class AceLSPRenameHandler extends LSPRenameHandler {

    /**
     * Raw data-key name read by isCurrentJsonFile; the value found under it is type-checked before
     * use.
     */
    private static final String PSI_FILE = "psi.File";

    @Override
    public boolean isAvailableOnDataContext(DataContext dataContext) {
        final PsiElement element = PsiElementRenameHandler.getElement(dataContext);
        // renames inside JSON files are not handled here
        if (isCurrentJsonFile(dataContext)) {
            return false;
        }
        final Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
        final PsiFile psiFile = CommonDataKeys.PSI_FILE.getData(dataContext);
        return editor != null && psiFile != null && isAvailable(element, psiFile);
    }

    private boolean isCurrentJsonFile(@NotNull DataContext dataContext) {
        // A missing or non-PSI value falls through to false, so only a PSI element whose language
        // is JSON gives true.
        return Optional.of(dataContext)
                .map(context -> context.getData(PSI_FILE))
                .filter(o -> o instanceof PsiElement)
                .map(o -> (PsiElement) o)
                .map(PsiElement::getLanguage)
                .map(language -> language instanceof JsonLanguage)
                .orElse(false);
    }

    private boolean isAvailable(final PsiElement psiElement, final PsiFile psiFile) {
        if (AceReferenceUtil.isCardReference(psiElement, psiFile)) {
            return false;
        }
        if (AceReferenceUtil.isRawFileReference(psiElement, psiFile)) {
            return false;
        }
        if (!isAceRename(psiElement)) {
            return false;
        }
        // Reached only for a non-null element that passed the rename check; files and LSP elements
        // qualify directly, any other element only through the containing file's extension.
        return psiElement instanceof PsiFile ||
                psiElement instanceof LSPPsiElement ||
                IntellijLanguageClient.isExtensionSupported(psiFile.getVirtualFile());
    }

    private boolean isAceRename(final PsiElement element) {
        return element != null && LSPRefactorUtil.canProcessFileOrDirectoryRename(element);
    }
}
