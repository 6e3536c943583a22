/*
 * Represents a mapped type node built from an AST node and gives access to its two required parts,
 * the mapped type parameter and the type annotation. Visitors of the language's own visitor type
 * are sent to visitMappedType, and all others fall back to the superclass handling.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptMappedType;
import com.huawei.ace.language.psi.JavaScriptMappedTypeParameter;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * The type Java script mapped type.
 */

public class JavaScriptMappedTypeImpl extends JavaScriptTypeImpl implements JavaScriptMappedType {
    /**
     * Instantiates a new Java script mapped type.
     *
     * @param node the node
     */
    public JavaScriptMappedTypeImpl(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitMappedType(this);
    }

    @Override
    public void accept(@NotNull final PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }

    /**
     * @return mapped type parameter;
     */
    @Override
    @NotNull
    public JavaScriptMappedTypeParameter getMappedTypeParameter() {
        // Takes the first direct child of the parameter type and passes it through notNullChild,
        // so a tree lacking that child fails here instead of handing null to callers that rely on
        // the @NotNull contract.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptMappedTypeParameter.class));
    }

    /**
     * @return type annotation;
     */
    @Override
    @NotNull
    public JavaScriptTypeAnnotation getTypeAnnotation() {
        // Same pattern as the parameter getter: the first direct type-annotation child, which must
        // exist.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptTypeAnnotation.class));
    }
}
