/*
 * Exposes a function declarator node through three child getters: a direct form, a pointer form
 * and an optional trailing return type. Each getter returns the first direct child of its class,
 * or null, and is computed anew from the tree on each call.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPDirectFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPPointerFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPTrailingReturnType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFunctionDeclaratorImpl extends ASTWrapperPsiElement implements CPPFunctionDeclarator {

    public CPPFunctionDeclaratorImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPDirectFunctionDeclarator getDirectFunctionDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPDirectFunctionDeclarator.class);
    }

    @Override
    @Nullable
    public CPPPointerFunctionDeclarator getPointerFunctionDeclarator() {
        return PsiTreeUtil.getChildOfType(this, CPPPointerFunctionDeclarator.class);
    }

    /**
     * Null when no trailing return type sits directly under this declarator, for example when none
     * was written.
     */
    @Override
    @Nullable
    public CPPTrailingReturnType getTrailingReturnType() {
        return PsiTreeUtil.getChildOfType(this, CPPTrailingReturnType.class);
    }

}
