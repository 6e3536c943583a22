/*
 * Wraps a type arguments node whose content is read through a JavaScriptTypeArgumentList child, so
 * reaching the individual types takes two calls: getTypeArgumentList, then getTypeList.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTypeArgumentList;
import com.huawei.ace.language.psi.JavaScriptTypeArguments;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTypeArgumentsImpl extends JavaScriptPsiElementImpl implements JavaScriptTypeArguments {
    public JavaScriptTypeArgumentsImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitTypeArguments(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Sends JavaScriptVisitor instances to visitTypeArguments; any other visitor is handled by
        // the superclass.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public JavaScriptTypeArgumentList getTypeArgumentList() {
        // Takes the first direct list child and passes it through notNullChild to back the
        // @NotNull return, so callers do not null-check the result.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptTypeArgumentList.class));
    }

}
