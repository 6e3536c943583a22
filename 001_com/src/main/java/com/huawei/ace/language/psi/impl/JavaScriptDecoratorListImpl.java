/*
 * Wraps a syntax-tree node whose children are decorators as a PSI element. Visitors are routed to
 * their decorator-list callback, and the decorator children are exposed as a typed list.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptDecorator;
import com.huawei.ace.language.psi.JavaScriptDecoratorList;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptDecoratorListImpl extends JavaScriptPsiElementImpl implements JavaScriptDecoratorList {
    public JavaScriptDecoratorListImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Reached from the generic accept below once the visitor is known to be a JavaScriptVisitor,
     * so the visitor gets the decorator-list specific callback.
     */
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitDecoratorList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // A visitor of any other kind has no visitDecoratorList callback, so it gets the inherited
        // accept instead.
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }

    }

    /**
     * Gathers only direct children that are JavaScriptDecorator instances, in tree order, and
     * yields an empty list rather than null when there are none.
     */
    @Override
    @NotNull
    public List<JavaScriptDecorator> getDecoratorList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptDecorator.class);
    }
}
