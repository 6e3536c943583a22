package com.huawei.ace.contributors;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.language.HmlLanguage;
import com.huawei.ace.language.JavaScriptLanguage;
import com.intellij.codeInsight.TargetElementUtil;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandlerBase;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.Position;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;
import org.wso2.lsp4intellij.utils.DocumentUtils;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Provides go-to-definition-action support
 *
 */
public class AceGotoDeclarationHandler extends GotoDeclarationHandlerBase {
    static final String ACTION_TEXT = "Goto Definition";
    /**
     * Only JavaScript, CSS and HML are handled. The singleton INSTANCE objects are compared by
     * identity, and a null language gives false.
     */
    private boolean isEffective(@Nullable Language language) {
        return language != null && (JavaScriptLanguage.INSTANCE == language ||
                CssLanguage.INSTANCE == language ||
                HmlLanguage.INSTANCE == language);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Nullable
    public PsiElement getGotoDeclarationTarget(@Nullable PsiElement sourceElement, Editor editor) {
        // Returning null leaves elements of other languages to other handlers.
        if (sourceElement == null || !isEffective(sourceElement.getLanguage())) {
            return null;
        }

        // Editors without a language server event manager cannot be asked for definitions.
        EditorEventManager activeEditor = EditorEventManagerBase.forEditor(editor);
        if (activeEditor == null) {
            return null;
        }

        // The LSP character counts the characters before the caret on its line; a logical column
        // would count a tab as several columns.
        Position serverPos = DocumentUtils.offsetToLSPPos(editor, editor.getCaretModel().getOffset());

        Location location = activeEditor.requestDefinition(serverPos);
        if (location != null) {
            return findElementAt(editor.getProject(), location);
        }

        return null;
    }

    /**
     * Finds the element at the given location
     *
     * @param project The project to search in
     * @param location  The location of the element
     * @return The element at the given location, the file itself if no element is found there,
     *         null if the file cannot be resolved or is not valid
     */
    @Nullable
    public static PsiElement findElementAt(Project project, @NotNull Location location) {
        VirtualFile file = FileUtils.URIToVFS(location.getUri());
        if (file == null) {
            return null;
        }

        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        Document document = PsiDocumentManager.getInstance(project).getDocument(psiFile);
        if (!psiFile.isValid() || document == null) {
            return null;
        }

        // Both values are zero-based. For example, line 3 starting at offset 40 with character 5
        // gives offset 45.
        int offset =
                document.getLineStartOffset(location.getRange().getStart().getLine()) + location.getRange().getStart().getCharacter();
        PsiElement elementAt = psiFile.findElementAt(offset);
        // The named element is preferred, then the leaf at the offset, then the whole file. A
        // location therefore always resolves once the file and document exist.
        PsiElement psiElement = TargetElementUtil.getInstance().getNamedElement(elementAt, offset);
        if (psiElement == null && elementAt == null) {
            return psiFile;
        }
        return psiElement != null ? psiElement : elementAt;
    }

    @Nullable
    @Override
    public String getActionText(@NotNull DataContext context) {
        Language language = context.getData(LangDataKeys.LANGUAGE);
        // Any other language, or no language in the context, gets no text from this handler.
        return isEffective(language) ? ACTION_TEXT : null;
    }
}
