/*
 * Exposes a type node's nested type children as a list, and routes JavaScriptVisitor instances to
 * visitArrayType.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptArrayType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptArrayTypeImpl extends JavaScriptTypeImpl implements JavaScriptArrayType {
    public JavaScriptArrayTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitArrayType(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @NotNull
    public List<JavaScriptType> getTypeList() {
        // Collects every direct JavaScriptType child in tree order. Grandchildren are not
        // included, and a node with no such child gives an empty list rather than null.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptType.class);
    }
}
