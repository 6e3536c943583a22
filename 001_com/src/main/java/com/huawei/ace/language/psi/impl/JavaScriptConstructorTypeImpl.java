/*
 * Wraps a constructor-type node, routing visitors to visitConstructorType and exposing its generic
 * type parameters, parameter list and type, each read as a direct child. The two parameter lookups
 * are nullable, while the type is declared non-null.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptConstructorType;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptConstructorTypeImpl extends JavaScriptTypeImpl implements JavaScriptConstructorType {
    public JavaScriptConstructorTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitConstructorType(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The cast picks the JavaScriptVisitor overload, so this does not call itself again.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }

    @NotNull
    @Override
    public JavaScriptType getType() {
        // Only the first direct type child is taken; the value from getChildOfType passes through
        // notNullChild before being returned under the @NotNull contract.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptType.class));
    }

}
