/*
 * Wraps a built-in type AST node and adds nothing beyond what ASTWrapperPsiElement already
 * provides.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * 内置类型类型的comimpl定义
 */
public class CPPBuiltinTypeImpl extends ASTWrapperPsiElement implements CPPBuiltinType {

    public CPPBuiltinTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

}
