/*
 * Wraps a conditional-type node of the parse tree, routing visitors to visitConditionalType and
 * exposing the type nodes that sit directly beneath it.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptConditionalType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptConditionalTypeImpl extends JavaScriptTypeImpl implements JavaScriptConditionalType {
    public JavaScriptConditionalTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitConditionalType(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The cast selects the JavaScriptVisitor overload, so this does not call itself again; any
        // other visitor gets the superclass handling.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @NotNull
    @Override
    public List<JavaScriptType> getTypeList() {
        // Only direct children count, in tree order, and an empty list comes back when there are
        // none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptType.class);
    }

}
