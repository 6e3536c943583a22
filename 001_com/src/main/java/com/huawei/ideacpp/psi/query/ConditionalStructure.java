package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * A statement governed by a condition: if, while, do-while and for. Only a for loop has an
 * initializer and an increment.
 */
public interface ConditionalStructure extends CPPPsiElement, Loopish {
    @Nullable
    @Override
    CPPExpression getCondition();
}
