/*
 * Tells the platform not to highlight parser error elements in files whose language is
 * CPPLanguage, CCELanguage or CLanguage, while other files keep their error highlighting.
 */
package com.huawei.ideacpp.highlighter;

import com.huawei.ideacpp.language.CCELanguage;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.language.CPPLanguage;
import com.intellij.codeInsight.highlighting.HighlightErrorFilter;
import com.intellij.lang.Language;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Suppresses highlighting of error elements in C/C++ files.
 */
public class CPPHighlightErrorFilter extends HighlightErrorFilter {
    @Override
    public boolean shouldHighlightErrorElement(@NotNull PsiErrorElement element) {
        PsiFile file = element.getContainingFile();
        if (file == null) {
            return true;
        }
        Language language = file.getLanguage();
        // Compared by identity with the singleton instances, so a language that is a different
        // Language object, even a related one, is not matched.
        if (language == CPPLanguage.INSTANCE || language == CCELanguage.INSTANCE || language == CLanguage.INSTANCE) {
            return false;
        }
        return true;
    }
}
