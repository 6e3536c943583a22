/*
 * Wraps a braced initializer list node and exposes its inner initializer list. That list is the
 * first direct child of its type, and null comes back when no such child exists.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPInitializerList;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 大括号初始化列表类型的comimpl定义
 */
public class CPPBracedInitListImpl extends ASTWrapperPsiElement implements CPPBracedInitList {

    public CPPBracedInitListImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPInitializerList getInitializerList() {
        return PsiTreeUtil.getChildOfType(this, CPPInitializerList.class);
    }

}
