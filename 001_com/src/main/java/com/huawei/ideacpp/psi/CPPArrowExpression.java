/*
 * PSI node for an arrow member access, pairing a required object expression with a required member
 * id.
 */
package com.huawei.ideacpp.psi;

import com.huawei.ideacpp.psi.query.Memberish;

import org.jetbrains.annotations.NotNull;

public interface CPPArrowExpression extends CPPExpression, Memberish {
    @Override
    @NotNull
    CPPExpression getExpression();

    @Override
    @NotNull
    CPPMemberId getMemberId();
}
