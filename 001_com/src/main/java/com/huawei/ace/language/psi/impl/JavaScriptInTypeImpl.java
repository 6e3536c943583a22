/*
 * Represents an 'in' type node whose component types are its direct JavaScriptType children. Being
 * a type itself, it overrides the typed accept so visitors reach visitInType rather than whatever
 * the parent type class dispatches to.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptInType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * JavaScriptInTypeImpl
 *
 */
public class JavaScriptInTypeImpl extends JavaScriptTypeImpl implements JavaScriptInType {
    public JavaScriptInTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitInType(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<JavaScriptType> getTypeList() {
        // Collects only direct children, in source order; types nested inside them are not
        // included, and the result is an empty list rather than null when there are none.
        return PsiTreeUtil
                .getChildrenOfTypeAsList(this, JavaScriptType.class);
    }
}
