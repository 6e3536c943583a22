package com.huawei.ace.refactor.rename;

import com.huawei.ace.lsp.extensions.client.LspLocation;
import com.huawei.ace.refactor.LSPRefactorUtil;
import com.huawei.ace.utils.LogThreshold;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.rename.RenameDialog;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Rename processor of ArkTS/JS elements that the language server renames; the kind of module an element is in
 * decides which of the server's searches serves it.
 */
public abstract class ArkPsiElementRenameProcessor extends RenamePsiElementProcessor {
    private static final Logger LOG = LogThreshold.getLogger(ArkPsiElementRenameProcessor.class);

    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
        return LSPRefactorUtil.canProcessPsiElementRename(element);
    }

    @Override
    public @NotNull RenameDialog createRenameDialog(@NotNull Project project, @NotNull PsiElement element,
        @Nullable PsiElement nameSuggestionContext, @Nullable Editor editor) {
        // The language server renames the name at the editor's caret.
        return new ArkPsiElementRenameDialog(project, element, nameSuggestionContext, editor);
    }

    /**
     * The type of the module holding the element ("declarative" or "ets" for ArkTS, others for JS)
     *
     * @param element PSI元素
     * @return 模块类型
     */
    public abstract String getModuleType(@NotNull PsiElement element);

    /**
     * The element the server named at a location: the name at the location's start, wrapped so that its reference
     * is the usage there. A location in a comment counts only when comments are searched.
     *
     * @param definitionElement the element whose usages or renames the locations are
     * @param location a location the server gave
     * @param name the name at the location
     * @param isSearchInComments whether names in comments count
     * @return the named element at the location, or null when the location holds no such name
     */
    @Nullable
    public static PsiElement getNamedElementFromCaret(@NotNull PsiElement definitionElement,
        @NotNull LspLocation location, @NotNull String name, boolean isSearchInComments) {
        VirtualFile file = FileUtils.uriToVfs(FileUtils.sanitizeURI(location.getUri()));
        PsiFile psiFile = file == null ? null : PsiManager.getInstance(definitionElement.getProject()).findFile(file);
        Document document = psiFile == null ? null
            : PsiDocumentManager.getInstance(definitionElement.getProject()).getDocument(psiFile);
        if (document == null) {
            LOG.warn("getNamedElementFromCaret: no document for the location");
            return null;
        }
        int offset = LSPRefactorUtil.positionToOffset(document, location.getRange().getStart());
        PsiElement element = psiFile.findElementAt(offset);
        if (element == null || !document.getText(TextRange.from(offset, Math.min(name.length(),
            document.getTextLength() - offset))).equals(name)) {
            return null;
        }
        PsiComment comment = PsiTreeUtil.getParentOfType(element, PsiComment.class, false);
        if (comment != null) {
            if (!isSearchInComments) {
                return null;
            }
            int start = offset - comment.getTextRange().getStartOffset();
            return new ArkNamedPsiElement(new ArkCommentReference(comment, name, TextRange.from(start, name.length())));
        }
        return new ArkNamedPsiElement(new ArkNamedReference(element,
            SmartPointerManager.createPointer(definitionElement), name));
    }
}
