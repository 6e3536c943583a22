/*
 * Exposes the pieces a capture node may contain: an identifier, an expression or braced list, and
 * macro arguments. Each single-valued getter returns the first direct child of its type, or null.
 * Macro arguments come back as a list of all matching direct children in source order, which is
 * empty rather than null when there are none.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPMacroArgument;
import com.huawei.ideacpp.psi.mixin.CPPCaptureMixin;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * capture类型的comimpl定义
 */
public class CPPCaptureImpl extends CPPCaptureMixin implements CPPCapture {

    public CPPCaptureImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public CPPBracedInitList getBracedInitList() {
        return PsiTreeUtil.getChildOfType(this, CPPBracedInitList.class);
    }

    @Override
    @Nullable
    public CPPExpression getExpression() {
        return PsiTreeUtil.getChildOfType(this, CPPExpression.class);
    }

    @Override
    @Nullable
    public CPPIdentifier getIdentifier() {
        return PsiTreeUtil.getChildOfType(this, CPPIdentifier.class);
    }

    /**
     * Unlike the other getters, this collects every matching direct child, so callers can iterate
     * without a null check.
     */
    @Override
    @NotNull
    public List<CPPMacroArgument> getMacroArgumentList() {
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPMacroArgument.class);
    }

}
