/*
 * Represents a type annotation node whose only exposed part is the annotated type, looked up as a
 * direct child.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypeAnnotation;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptTypeAnnotationImpl extends JavaScriptPsiElementImpl implements JavaScriptTypeAnnotation {
    public JavaScriptTypeAnnotationImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitTypeAnnotation(this);
    }

    /**
     * Double dispatch: a JavaScriptVisitor gets the node-specific visitTypeAnnotation callback,
     * while any other PsiElementVisitor falls back to the superclass's handling.
     */
    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @Nullable
    public JavaScriptType getType() {
        // Returns the first direct JavaScriptType child, or null if no type node sits under this
        // annotation, so callers must check the result.
        return PsiTreeUtil.getChildOfType(this, JavaScriptType.class);
    }

}
