/*
 * Models the parameter part of a mapped type, made of a required identifier name plus any number
 * of type children, with the same visitor routing as the other PSI implementations.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.huawei.ace.language.psi.JavaScriptMappedTypeParameter;
import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The type Java script mapped type parameter.
 */

public class JavaScriptMappedTypeParameterImpl extends JavaScriptPsiElementImpl implements JavaScriptMappedTypeParameter {
    /**
     * Instantiates a new Java script mapped type parameter.
     *
     * @param node the node
     */
    public JavaScriptMappedTypeParameterImpl(@NotNull final ASTNode node) {
        super(node);
    }

    public void accept(@NotNull final JavaScriptVisitor visitor) {
        visitor.visitMappedTypeParameter(this);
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
     * @return identifier name;
     */
    @Override
    @NotNull
    public JavaScriptIdentifierName getIdentifierName() {
        // Returns the first direct identifier-name child; notNullChild turns a missing name into
        // an error rather than a null result.
        return notNullChild(PsiTreeUtil.getChildOfType(this, JavaScriptIdentifierName.class));
    }

    /**
     * @return js type list;
     */
    @Override
    @NotNull
    public List<JavaScriptType> getTypeList() {
        // Collects every direct child that is a type, in document order; the list is empty rather
        // than null when there are none, and types nested below those children are not included.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptType.class);
    }
}
