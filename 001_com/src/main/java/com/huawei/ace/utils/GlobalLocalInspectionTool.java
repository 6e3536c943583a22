package com.huawei.ace.utils;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.GlobalSimpleInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the languages' batch inspections (Code > Inspect Code): the language server's diagnostics of a file, as
 * highlights, reported as problems of the global run.
 */
public class GlobalLocalInspectionTool extends GlobalSimpleInspectionTool {
    @Override
    public void checkFile(@NotNull PsiFile file, @NotNull InspectionManager manager, @NotNull ProblemsHolder problemsHolder,
            @NotNull GlobalInspectionContext globalContext,
            @NotNull ProblemDescriptionsProcessor problemDescriptionsProcessor) {
        HighlightInfoHolder holder = InspectCodeUtil.newHighlightInfoHolder(file, manager, globalContext,
            problemDescriptionsProcessor);
        file.accept(InspectCodeUtil.newRecursiveElementVisitor(file, manager, holder));
    }
}
