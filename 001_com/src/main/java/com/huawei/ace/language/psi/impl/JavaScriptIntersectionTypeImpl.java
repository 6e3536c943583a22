/*
 * PSI node for an intersection type that exposes its member types and sends JavaScript visitors to
 * visitIntersectionType.
 */
package com.huawei.ace.language.psi.impl;

import com.huawei.ace.language.psi.JavaScriptIntersectionType;
import com.huawei.ace.language.psi.JavaScriptType;
import com.huawei.ace.language.psi.JavaScriptVisitor;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 交叉类型实现
 */
public class JavaScriptIntersectionTypeImpl extends JavaScriptTypeImpl implements JavaScriptIntersectionType {
    public JavaScriptIntersectionTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public void accept(@NotNull JavaScriptVisitor visitor) {
        visitor.visitIntersectionType(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Other visitors go to the inherited accept, so generic PSI walkers still reach this node.
        if (visitor instanceof JavaScriptVisitor) accept((JavaScriptVisitor) visitor);
        else super.accept(visitor);
    }

    @NotNull
    @Override
    public List<JavaScriptType> getTypeList() {
        // Only direct children are collected, so the node itself and types nested inside a member
        // are left out; two type children give a two-element list.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, JavaScriptType.class);
    }
}
