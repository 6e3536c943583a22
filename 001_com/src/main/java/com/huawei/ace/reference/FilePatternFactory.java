/*
 * Supplies the PSI pattern used when registering file references: a string literal element whose
 * direct parent is an import specifier element.
 */
package com.huawei.ace.reference;

import com.huawei.ace.language.psi.impl.JavaScriptImportSpecifierImpl;
import com.huawei.ace.language.psi.impl.JavaScriptStringLiteralImpl;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;

/**
 * file reference pattern factory
 */
public class FilePatternFactory {
    public static PsiElementPattern.Capture<? extends PsiElement> createImportSpecifierCapture() {
        return PlatformPatterns.psiElement(JavaScriptStringLiteralImpl.class)
                .withParent(JavaScriptImportSpecifierImpl.class);
    }
}
