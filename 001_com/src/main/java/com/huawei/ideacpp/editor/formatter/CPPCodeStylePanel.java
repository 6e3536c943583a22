/*
 * Code style settings panel for the C++ language with only the indent options tab, whose preview
 * is reformatted through the project's code style manager.
 */
package com.huawei.ideacpp.editor.formatter;

import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.CodeStyleSettings;

class CPPCodeStylePanel extends TabbedLanguageCodeStylePanel {
    CPPCodeStylePanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
        super(CPPLanguage.INSTANCE, currentSettings, settings);
    }

    protected void initTabs(CodeStyleSettings settings) {
        super.addIndentOptionsTab(settings);
    }

    @Override
    protected PsiFile doReformat(Project project, PsiFile psiFile) {
        // reformat may hand back an element that is not a file; in that case the preview keeps the
        // original file.
        PsiElement newPsiFile = CodeStyleManager.getInstance(project).reformat(psiFile);
        if (newPsiFile instanceof PsiFile) {
            return (PsiFile) newPsiFile;
        }
        return psiFile;
    }
}
