/*
 * Exposes the two parts of a catch handler node: its exception declaration and its body block.
 * Each part comes from a first-direct-child lookup by type that returns null when that part is
 * absent.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPCatchHandler;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * catch处理类型的comimpl定义
 */
public class CPPCatchHandlerImpl extends ASTWrapperPsiElement implements CPPCatchHandler {

    public CPPCatchHandlerImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPCompoundStatement getCompoundStatement() {
        return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
    }

    /**
     * Only direct children are searched, so declarations inside the handler's compound statement
     * are never returned here.
     */
    @Override
    @Nullable
    public CPPExceptionDeclaration getExceptionDeclaration() {
        return PsiTreeUtil.getChildOfType(this, CPPExceptionDeclaration.class);
    }

}
