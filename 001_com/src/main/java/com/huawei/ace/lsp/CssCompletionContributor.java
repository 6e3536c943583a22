/*
 * Registers completion for CSS: the base contributor gets a CssCompletionProvider, and usePattern
 * limits it to elements whose file type is an instance of CssFileType.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.CssFileType;
import com.huawei.ace.lsp.base.AceCompletionContributor;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;

/**
 * CssCompletionContributor
 *
 */
public class CssCompletionContributor extends AceCompletionContributor {
    /**
     * CssCompletionContributor
     */
    public CssCompletionContributor() {
        super(new CssCompletionProvider());
    }

    @Override
    protected ElementPattern<? extends PsiElement> usePattern() {
        // Matches by file type class only, with no file name check.
        return PlatformPatterns.psiElement().inFile(PlatformPatterns.psiFile()
                .withFileType(StandardPatterns.instanceOf(CssFileType.class)));
    }
}
