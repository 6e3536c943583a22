/*
 * Exposes the range operand of a range-based for as PSI, telling which of two child forms sits
 * directly under this node: a braced initializer list or an expression.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPForRangeInitialier;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPForRangeInitialierImpl extends ASTWrapperPsiElement implements CPPForRangeInitialier {

    public CPPForRangeInitialierImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Each getter looks only one level down, and it returns null when the operand was parsed as
     * the other form.
     */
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

}
