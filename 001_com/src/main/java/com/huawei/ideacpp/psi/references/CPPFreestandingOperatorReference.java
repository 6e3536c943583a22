/*
 * Resolves an overloadable operator element by unqualified lookup of its own CPPName, with the
 * reference covering the element's whole text. The type parameter lets one class serve every
 * element type that implements OverloadableOperator.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.query.OverloadableOperator;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPPFreestandingOperatorReference
 */
public class CPPFreestandingOperatorReference<T extends OverloadableOperator> extends CPPUnqualifiedReference<T> {
    public CPPFreestandingOperatorReference(@NotNull T element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Override
    protected @Nullable CPPName getCPPName() {
        return myElement.getCPPName();
    }
}
