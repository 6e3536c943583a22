/*
 * Breaks cycles in return type deduction with a per-thread stack of functions under deduction.
 * deduceFor returns null for a function already on the stack, which happens when f's deduction
 * re-enters f through other functions. Otherwise it pushes the function, runs the deducer and pops
 * it again.
 */
package com.huawei.ideacpp.utils;

import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;

import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.Nullable;

/**
 * A hack that disallows recursion in return type deduction
 * i.e. if a::f() depends on b::f() and vice versa this should not crash IDEA.
 */
public class ReturnTypeDeductionRecursionGuard {
    private static ThreadLocal<Deque<FunctionishDefinition>> deducing = ThreadLocal.withInitial(ArrayDeque::new);
    private static final Logger LOG = Logger.getInstance(ReturnTypeDeductionRecursionGuard.class);

    @Nullable
    public static CPPType deduceFor(FunctionishDefinition function, Computable<CPPType> deducer) {
        Deque<FunctionishDefinition> active = deducing.get();
        if (active.contains(function)) return null;
        try {
            active.push(function);
            return deducer.compute();
        } finally {
            // Popping in finally keeps the stack balanced even when the deducer throws. A popped
            // element other than this function means nested calls unwound out of order, and this
            // throws DeductionException.
            if (active.pop() != function) {
                sendExceptionMessage();
            }
        }
    }

    private static void sendExceptionMessage() {
        throw new DeductionException("Return type deduction stack out of sync");
    }

    private static class DeductionException extends RuntimeException {
        private static final long serialVersionUID = 5798951581783029200L;

        public DeductionException(String message) {
            super(message);
        }
    }
}
