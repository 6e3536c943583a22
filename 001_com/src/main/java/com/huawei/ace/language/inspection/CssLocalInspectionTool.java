/*
 * Restricts the inherited global-local inspection to CSS files. checkFile returns early for any
 * file whose language is not a CssLanguage and otherwise runs the inherited check unchanged.
 */
package com.huawei.ace.language.inspection;

import com.huawei.ace.language.CssLanguage;
import com.huawei.ace.utils.GlobalLocalInspectionTool;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssLocalInspectionTool extends GlobalLocalInspectionTool {
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public @NotNull String getGroupDisplayName() {
        return "CSS";
    }

    @Override
    public void checkFile(@NotNull PsiFile psiFile, @NotNull InspectionManager manager, @NotNull ProblemsHolder problemsHolder,
            @NotNull GlobalInspectionContext globalContext, @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
        if (!fileIsCssLanguage(psiFile)) {
            return;
        }
        super.checkFile(psiFile, manager, problemsHolder, globalContext, problemDescriptionsProcessor);
    }

    /**
     * Uses instanceof, so a language that subclasses CssLanguage also passes, and a null file
     * yields false instead of throwing.
     */
    private boolean fileIsCssLanguage(@Nullable PsiFile psiFile) {
        return psiFile != null && psiFile.getLanguage() instanceof CssLanguage;
    }
}
