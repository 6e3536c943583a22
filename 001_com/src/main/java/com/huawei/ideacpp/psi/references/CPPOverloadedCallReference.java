/*
 * Resolves a call such as f(args) by gathering candidates through CPPCallOperatorReference.
 * CPPCallReference then matches those candidates against the call's argument list, using the given
 * type as the invocant type.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.type.CPPType;

/**
 * 形如：
 * ID (args...)
 * (expr . ID) (args...)
 */
public class CPPOverloadedCallReference extends CPPCallReference<CPPIdExpression> {
    public CPPOverloadedCallReference(CPPIdExpression myElement, CPPCallExpression callExpression, CPPType type) {
        super(myElement,
                new CPPCallOperatorReference(myElement).multiResolve(false),
                callExpression.getArgumentList().getChildren(),
                type);
    }
}
