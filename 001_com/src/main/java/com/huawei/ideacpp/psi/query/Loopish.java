package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPPsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Represents any loop that looks like "for (<initializer>; <condition>; <increment>) <body>" or a purely conditional loop.
 */
public interface Loopish {
    /**
     * The initializing statement or declaration.
     *
     * @return the initializer, or null if there is none
     */
    @Nullable
    default CPPPsiElement getInitializer() {
        return null;
    }

    /**
     * Defaults to null, like the initializer, for purely conditional loops.
     */
    @Nullable
    default CPPExpression getIncrement() {
        return null;
    }

    /**
     * Every loop kind must supply a condition.
     */
    CPPExpression getCondition();
}
