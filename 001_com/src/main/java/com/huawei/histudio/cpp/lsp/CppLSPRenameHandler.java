/*
 * Offers language-server rename only in C, C++ and CCE files and starts it through the editor's
 * event manager. The element-array invoke reads the editor and PSI file from the data context and
 * passes them to the editor-based invoke, which asks the manager to prepare the rename.
 */
package com.huawei.histudio.cpp.lsp;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.contributors.rename.LSPRenameHandler;
import org.wso2.lsp4intellij.editor.EditorEventManager;
import org.wso2.lsp4intellij.editor.EditorEventManagerBase;

public class CppLSPRenameHandler extends LSPRenameHandler {
    @Override
    public boolean isAvailableOnDataContext(DataContext dataContext) {
        final PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);

        if (file == null) {
            return false;
        }

        Language lang = file.getLanguage();
        // Uses instanceof, so subclasses of these language classes are accepted too, and the
        // superclass still has the final say.
        if (!(lang instanceof CLanguage || lang instanceof CPPLanguage || lang instanceof CCELanguage)) {
            return false;
        }

        return super.isAvailableOnDataContext(dataContext);
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        EditorEventManager em = EditorEventManagerBase.forEditor(editor);
        // When the editor has no event manager, nothing happens.
        if (em == null) {
            return;
        }
        em.prepareRename();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, DataContext dataContext) {
        // The passed elements are not used, because the rename is driven by the editor's state.
        Editor editor = dataContext.getData(CommonDataKeys.EDITOR);
        PsiFile psiFile = dataContext.getData(CommonDataKeys.PSI_FILE);
        invoke(project, editor, psiFile, dataContext);
    }
}
