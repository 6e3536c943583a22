/*
 * Represents an index signature with a name, a type and an optional type annotation, created from
 * a parsed AST node or from a stub with its element type. Only the identifier name is read through
 * a stub-aware lookup; the type and annotation lookups walk PSI children directly.
 * JavaScriptVisitor instances reach visitIndexSignature.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptIndexSignature;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.huawei.ace.language.psi.mixin.IndexSignatureMixin;
import com.huawei.ace.language.psi.stub.JavaScriptIndexSignatureStub;
import com.huawei.ace.language.psi.stub.element.JavaScriptIndexSignatureElementType;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * JavaScriptIndexSignatureImpl
 *
 */
public class JavaScriptIndexSignatureImpl extends IndexSignatureMixin implements JavaScriptIndexSignature {
    public JavaScriptIndexSignatureImpl(@NotNull ASTNode node) {
        super(node);
    }

    public JavaScriptIndexSignatureImpl(JavaScriptIndexSignatureStub stub, JavaScriptIndexSignatureElementType type) {
        super(stub, type);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitIndexSignature(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    @NotNull
    @Override
    public JavaScriptIdentifierName getIdentifierName() {
        // Stub-aware lookup, so the name can be read from index data without loading the syntax
        // tree.
        return notNullChild(PsiTreeUtil.getStubChildOfType(this, JavaScriptIdentifierName.class));
    }

    @NotNull
    @Override
    public JavaScriptType getType() {
        // Returns the first direct JavaScriptType child; reading children this way on a
        // stub-backed element requires the syntax tree.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptType.class));
    }

    @Nullable
    @Override
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        // The annotation may be absent, in which case PsiTreeUtil yields null and it is returned
        // as is.
        return PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class);
    }
}
