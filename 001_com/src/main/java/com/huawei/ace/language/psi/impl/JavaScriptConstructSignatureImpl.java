/*
 * Wraps a construct-signature node and exposes its optional parts: generic type parameters,
 * parameter list, type annotation and type predicate, each found as a direct child.
 * JavaScriptVisitor instances go to visitConstructSignature, while other visitors get the
 * superclass handling. Nothing is cached here, so every getter searches the children again on each
 * call.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptConstructSignature;
import com.huawei.ace.language.psi.JavaScriptGenericTypeParameters;
import com.huawei.ace.language.psi.JavaScriptParameterList;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptTypePredict;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptConstructSignatureImpl extends JavaScriptPsiElementImpl implements JavaScriptConstructSignature {
    public JavaScriptConstructSignatureImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitConstructSignature(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor)visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public JavaScriptGenericTypeParameters getGenericTypeParameters() {
        // Returns the first direct child of that kind, or null when the signature has no generic
        // parameter child, so callers must check.
        return PsiTreeUtil.getChildOfType(this, JavaScriptGenericTypeParameters.class);
    }

    @Override
    @Nullable
    public JavaScriptParameterList getParameterList() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptParameterList.class);
    }

    @Override
    @Nullable
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }

    @Override
    @Nullable
    public JavaScriptTypePredict getTypePredict() {
        // As with the other getters, null means the part is absent from this signature, not an
        // error.
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypePredict.class);
    }

}
