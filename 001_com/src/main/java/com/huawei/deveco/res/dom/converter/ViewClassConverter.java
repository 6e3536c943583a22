package com.huawei.deveco.res.dom.converter;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;

import org.jetbrains.annotations.Nullable;

/**
 * Converts the class attribute of a layout's view tag to the view class it names.
 */
public class ViewClassConverter extends Converter<PsiClass> {
    @Nullable
    @Override
    public PsiClass fromString(@Nullable String s, ConvertContext context) {
        return ClassNames.findClass(s, context);
    }

    @Nullable
    @Override
    public String toString(@Nullable PsiClass psiClass, ConvertContext context) {
        return psiClass == null ? null : psiClass.getQualifiedName();
    }
}
