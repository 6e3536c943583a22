/*
 * Base for completion contributors that register a single provider for basic completion at the
 * places matched by the subclass's pattern.
 */
package com.huawei.ace.lsp.base;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.DefaultCompletionContributor;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;

/**
 * AceCompletionContributor
 */
public abstract class AceCompletionContributor extends DefaultCompletionContributor {

    /**
     * constructor
     *
     * @param provider provider
     */
    public AceCompletionContributor(CompletionProvider<CompletionParameters> provider) {
        // usePattern() runs here, inside the superclass constructor. Subclass overrides must not
        // depend on the subclass's own instance fields, which are not assigned yet.
        this.extend(CompletionType.BASIC, usePattern(), provider);
    }

    /**
     * 对于补全时的定位处理
     *
     * @return 定位的语法节点
     */
    protected abstract ElementPattern<? extends PsiElement> usePattern();
}
