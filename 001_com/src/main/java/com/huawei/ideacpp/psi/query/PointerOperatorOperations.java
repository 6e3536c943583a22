package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.type.CPPType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operator, such as a pointer operator or type qualifier, that wraps a type into another type.
 */
public interface PointerOperatorOperations {
    /**
     * Wraps the given delegate type in the type this operator describes.
     */
    CPPType applyToType(CPPType delegate);

    /**
     * Applies all operators in order, each wrapping the result of the previous one.
     *
     * @param cppType the type to apply the operators to
     * @param ops     the sequence of operators
     * @return `cppType` wrapped by all operators, or null if `cppType` is null
     */
    @Nullable
    static CPPType applyAllToType(@Nullable CPPType cppType, @NotNull List<? extends PointerOperatorOperations> ops) {
        CPPType ret = cppType;
        if (ret == null) {
            return null;
        }
        // The first operator in ops ends up innermost: ops [a, b] give b(a(cppType)). An empty ops
        // returns cppType unchanged.
        for (PointerOperatorOperations operator : ops) {
            ret = operator.applyToType(ret);
        }
        return ret;
    }
}
