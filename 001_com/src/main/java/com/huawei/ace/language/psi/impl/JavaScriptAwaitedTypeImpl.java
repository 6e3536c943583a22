/*
 * PSI node for an awaited type. It dispatches to visitAwaitedType and exposes its inner type as
 * the first direct JavaScriptType child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptAwaitedType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptAwaitedTypeImpl extends JavaScriptTypeImpl implements JavaScriptAwaitedType {
    public JavaScriptAwaitedTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitAwaitedType(this);
    }

    /**
     * A JavaScriptVisitor gets visitAwaitedType, and every other visitor uses the accept inherited
     * from JavaScriptTypeImpl.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            this.accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }

    }

    @Override
    @Nullable
    public JavaScriptType getType() {
        // Returns null when no direct JavaScriptType child is present. Deeper descendants are not
        // searched, so a type wrapped in another child node is not returned.
        return PsiTreeUtil.getChildOfType(this, JavaScriptType.class);
    }
}
