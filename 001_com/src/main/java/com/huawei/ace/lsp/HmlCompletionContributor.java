/*
 * Registers HML completion by giving a HmlCompletionProvider to the shared base contributor and
 * supplying the pattern that limits it to elements inside files whose type is an HmlFileType
 * instance.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.HmlFileType;
import com.huawei.ace.lsp.base.AceCompletionContributor;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;

public class HmlCompletionContributor extends AceCompletionContributor {
    public HmlCompletionContributor() {
        super(new HmlCompletionProvider());
    }

    @Override
    protected ElementPattern<? extends PsiElement> usePattern() {
        return PlatformPatterns.psiElement().inFile(PlatformPatterns.psiFile()
                .withFileType(StandardPatterns.instanceOf(HmlFileType.class)));
    }
}
