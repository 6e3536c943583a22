/*
 * Gives typed access to the parts of a brace-initialized object node: its braced list and the type
 * form that names the object. Each getter runs a fresh PsiTreeUtil.getChildOfType lookup over
 * direct children, so nothing is cached and results always follow the current tree.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBraceInitedObject;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPBraceInitedObjectMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 大括号初始化对象类型的comimpl定义
 */
public class CPPBraceInitedObjectImpl extends CPPBraceInitedObjectMixin implements CPPBraceInitedObject {

    /**
     * Wraps the parser-built AST node, and every getter reads the children of this node.
     */
    public CPPBraceInitedObjectImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    /**
     * Like the other getters, this yields the first direct child of the type or null.
     * Grandchildren are never searched.
     */
    @Override
    @Nullable
    public CPPBuiltinType getBuiltinType() {
        return PsiTreeUtil.getChildOfType(this, CPPBuiltinType.class);
    }

    @Override
    @Nullable
    public CPPDecltypeSpecifier getDecltypeSpecifier() {
        return PsiTreeUtil.getChildOfType(this, CPPDecltypeSpecifier.class);
    }

    @Override
    @Nullable
    public CPPNamedType getNamedType() {
        return PsiTreeUtil.getChildOfType(this, CPPNamedType.class);
    }

    @Override
    @Nullable
    public CPPTypenameSpecifier getTypenameSpecifier() {
        return PsiTreeUtil.getChildOfType(this, CPPTypenameSpecifier.class);
    }

}
