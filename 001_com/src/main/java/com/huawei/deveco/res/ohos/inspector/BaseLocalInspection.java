package com.huawei.deveco.res.ohos.inspector;

import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the inspections of configuration files: reports a problem with a message of the resource editor bundle.
 */
public abstract class BaseLocalInspection extends LocalInspectionTool {
    /**
     * Registers a problem on an element.
     *
     * @param holder the problems holder
     * @param psiElement the element
     * @param key the key of the message
     * @param params the message's parameters
     */
    protected void createProblemDescriptor(@NotNull ProblemsHolder holder, @NotNull PsiElement psiElement,
        @NotNull String key, Object... params) {
        holder.registerProblem(psiElement, ResourceEditorBundle.message(key, params));
    }

    /**
     * Registers a problem on an element, with quick fixes.
     *
     * @param holder the problems holder
     * @param psiElement the element
     * @param fixes the quick fixes
     * @param key the key of the message
     * @param params the message's parameters
     */
    protected void createProblemDescriptor(@NotNull ProblemsHolder holder, @NotNull PsiElement psiElement,
        @NotNull LocalQuickFix[] fixes, @NotNull String key, Object... params) {
        holder.registerProblem(psiElement, ResourceEditorBundle.message(key, params), fixes);
    }

    /**
     * Makes the descriptor of a problem on an element, for the caller to register.
     *
     * @param manager the inspection manager
     * @param isOnTheFly whether the inspection runs in the editor
     * @param psiElement the element
     * @param key the key of the message
     * @param params the message's parameters
     * @return the problem descriptor
     */
    protected ProblemDescriptor createProblemDescriptor(@NotNull InspectionManager manager, boolean isOnTheFly,
        @NotNull PsiElement psiElement, @NotNull String key, Object... params) {
        return manager.createProblemDescriptor(psiElement, ResourceEditorBundle.message(key, params), isOnTheFly,
            new LocalQuickFix[0], ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
    }
}
