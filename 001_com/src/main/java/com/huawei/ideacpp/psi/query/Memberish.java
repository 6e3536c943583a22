package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPMemberId;

import org.jetbrains.annotations.NotNull;

/**
 * An expression that accesses a member of another expression.
 */
public interface Memberish extends CPPExpression {
    /**
     * The object expression on the left of the member access. It is never null.
     */
    @NotNull
    CPPExpression getExpression();

    @NotNull
    CPPMemberId getMemberId();
}
