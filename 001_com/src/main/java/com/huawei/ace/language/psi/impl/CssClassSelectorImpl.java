/*
 * Provides the class-selector PSI element, built either from a parsed AST node or from a stub and
 * its element type. Both constructors hand off to ClassSelectorMixin.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.CssVisitor;
import com.huawei.ace.language.psi.mixin.ClassSelectorMixin;
import com.huawei.ace.language.psi.stub.CssClassSelectorElementType;
import com.huawei.ace.language.psi.stub.CssClassSelectorStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class CssClassSelectorImpl extends ClassSelectorMixin {
    public CssClassSelectorImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * This is the stub path: the element is created from stored stub data and its element type
     * rather than from a parsed node.
     */
    public CssClassSelectorImpl(CssClassSelectorStub stub, CssClassSelectorElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull CssVisitor visitor) {
        visitor.visitClassSelector(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A CssVisitor gets visitClassSelector, and any other visitor takes the inherited generic
        // path.
        if (visitor instanceof CssVisitor) {
            accept((CssVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
