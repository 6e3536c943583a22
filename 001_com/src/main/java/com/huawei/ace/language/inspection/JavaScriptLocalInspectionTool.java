/*
 * Runs the inherited file check only on files that AcePsiFileUtil.isJsTsEtsFile accepts, and
 * returns without reporting anything for all other files.
 */
package com.huawei.ace.language.inspection;

import com.huawei.ace.language.AcePsiFileUtil;
import com.huawei.ace.utils.GlobalLocalInspectionTool;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class JavaScriptLocalInspectionTool extends GlobalLocalInspectionTool {

    @Override
    public void checkFile(@NotNull PsiFile psiFile, @NotNull InspectionManager manager,
                          @NotNull ProblemsHolder problemsHolder, @NotNull GlobalInspectionContext globalContext,
                          @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
        // The filter comes before the super call, so a rejected file never reaches the inherited
        // check.
        if (!AcePsiFileUtil.isJsTsEtsFile(psiFile)) {
            return;
        }
        super.checkFile(psiFile, manager, problemsHolder, globalContext, problemDescriptionsProcessor);
    }
}
