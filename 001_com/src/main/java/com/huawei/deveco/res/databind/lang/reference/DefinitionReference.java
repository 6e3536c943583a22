package com.huawei.deveco.res.databind.lang.reference;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A reference of a data-binding expression to what defines it (a class, a field, a method or the layout's tag), whose
 * model class completion and further references read.
 */
public abstract class DefinitionReference extends PsiReferenceBase<PsiElement> implements ResolvesToModelClass {
    /**
     * What the reference resolves to.
     */
    @NotNull
    protected final PsiElement myTarget;

    DefinitionReference(@NotNull PsiElement element, @NotNull PsiElement resolveTo) {
        this(element, resolveTo, TextRange.from(0, element.getTextLength()));
    }

    DefinitionReference(@NotNull PsiElement element, @NotNull PsiElement resolveTo, @NotNull TextRange range) {
        super(element, range, true);
        myTarget = resolveTo;
    }

    @Override
    @NotNull
    public PsiElement resolve() {
        return myTarget;
    }

    @Override
    public Object @NotNull [] getVariants() {
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }
}
