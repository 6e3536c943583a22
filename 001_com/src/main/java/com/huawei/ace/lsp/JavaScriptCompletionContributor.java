/*
 * Hooks JavaScriptCompletionProvider into completion for elements inside files whose file type is
 * JavaScript, TypeScript or ExtendTypeScript; usePattern hands the base class the pattern that
 * limits where the provider runs, and any of the three file types is enough to match.
 */
package com.huawei.ace.lsp;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.lsp.base.AceCompletionContributor;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.StandardPatterns;
import com.intellij.psi.PsiElement;

/**
 * JavaScriptCompletionContributor.
 *
 */
public class JavaScriptCompletionContributor extends AceCompletionContributor {
    /**
     * Constructor
     */
    public JavaScriptCompletionContributor() {
        super(new JavaScriptCompletionProvider());
    }

    @Override
    protected ElementPattern<? extends PsiElement> usePattern() {
        return PlatformPatterns.psiElement().inFile(
            PlatformPatterns.psiFile().withFileType(
                PlatformPatterns.or(
                    StandardPatterns.instanceOf(JavaScriptFileType.class),
                    StandardPatterns.instanceOf(TypeScriptFileType.class),
                    StandardPatterns.instanceOf(ExtendTypeScriptFileType.class))));
    }
}
