/*
 * Represents a type argument list node and exposes its types as direct children in source order;
 * JavaScriptTypeArgumentsImpl reaches it through getTypeArgumentList.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptPsiElementImpl;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptTypeArgumentList;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptTypeArgumentListImpl extends JavaScriptPsiElementImpl implements JavaScriptTypeArgumentList {
    public JavaScriptTypeArgumentListImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitTypeArgumentList(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // JavaScriptVisitor instances get visitTypeArgumentList; every other visitor goes to the
        // superclass accept.
        if (visitor instanceof JavaScriptVisitor) {
            accept((JavaScriptVisitor)visitor);
        } else {
            super.accept(visitor);
        }
    }

    @Override
    @NotNull
    public List<JavaScriptType> getTypeList() {
        // Collects only direct JavaScriptType children in document order, not types nested deeper
        // inside them, and returns an empty list rather than null when there are none.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptType.class);
    }

}
