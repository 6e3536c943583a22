/*
 * Tells the completion engine never to skip the automatic completion popup in any context, so
 * suggestions from registered contributors can appear while typing without an explicit invocation.
 */
package com.huawei.deveco.res.groovy;

import com.intellij.codeInsight.completion.CompletionConfidence;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;

class GroovyCompletionConfidence extends CompletionConfidence {
    // 始终允许自动弹出补全提示

    @NotNull
    @Override
    public ThreeState shouldSkipAutopopup(@NotNull PsiElement contextElement, @NotNull PsiFile psiFile,
            int offset) {
        return ThreeState.NO;
    }
}
