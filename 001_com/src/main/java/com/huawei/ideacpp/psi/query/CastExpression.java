package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPTypeId;
import com.huawei.ideacpp.psi.references.CPPNamedTypeReference;
import com.intellij.psi.PsiReference;

import org.jetbrains.annotations.Nullable;

/**
 * A C++ cast (static_cast, dynamic_cast, const_cast, reinterpret_cast) of an expression to a type.
 */
public interface CastExpression extends CPPExpression {
    @Nullable
    CPPExpression getExpression();

    @Nullable
    CPPTypeId getTypeId();

    /**
     * @param cast the cast expression
     * @return a reference to the type named by the cast's target type, or null when it names none
     */
    @Nullable
    static PsiReference getReference(CastExpression cast) {
        CPPTypeId typeId = cast.getTypeId();
        if (typeId == null) {
            return null;
        }
        return typeId.getReference();
    }
}
