/*
 * Looks up the class a data-binding import's type text names by its qualified name, in the project
 * and its libraries, and writes a class back as its qualified name.
 */
package com.huawei.deveco.res.dom.converter;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import org.jetbrains.annotations.Nullable;

/**
 * Converts the type of a data-binding import to the class it imports.
 */
public class DataBindConverter extends Converter<PsiElement> {
    @Nullable
    @Override
    public PsiElement fromString(@Nullable String s, ConvertContext context) {
        // Null or blank text, or a context without a project, gives null; the text is trimmed
        // before the lookup.
        return ClassNames.findClass(s, context);
    }

    @Nullable
    @Override
    public String toString(@Nullable PsiElement element, ConvertContext context) {
        // Any element that is not a class, null included, writes no text.
        return element instanceof PsiClass ? ((PsiClass) element).getQualifiedName() : null;
    }
}
