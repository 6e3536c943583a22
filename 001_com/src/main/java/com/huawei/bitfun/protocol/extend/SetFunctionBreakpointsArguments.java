/*
 * Carries the function breakpoints for a set-function-breakpoints request as a required array,
 * compared and hashed by content.
 */
package com.huawei.bitfun.protocol.extend;

import java.util.Arrays;

import org.eclipse.lsp4j.debug.util.Preconditions;
import org.eclipse.lsp4j.jsonrpc.validation.NonNull;
import org.eclipse.xtext.xbase.lib.Pure;

public class SetFunctionBreakpointsArguments {
    @NonNull
    private FunctionBreakpoint[] breakpoints;

    public void setBreakpoints(@NonNull FunctionBreakpoint[] breakpoints) {
        // Rejects null at the call; an empty array is accepted and stored.
        this.breakpoints = Preconditions.checkNotNull(breakpoints, "breakpoints");
    }


    @Pure
    @NonNull
    public FunctionBreakpoint[] getBreakpoints() {
        return this.breakpoints;
    }


    @Override
    public String toString() {
        // Arrays.toString lists each element through its own toString, for example breakpoints=[a,
        // b].
        return "SetFunctionBreakpointsArguments{" +
                "breakpoints=" + Arrays.toString(breakpoints) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            SetFunctionBreakpointsArguments that = (SetFunctionBreakpointsArguments) o;
            return Arrays.equals(breakpoints, that.breakpoints);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Adding 31 means a null array hashes to 31, not 0; a non-null array hashes to 31 plus its
        // deep content hash.
        return 31 + (breakpoints == null ? 0 : Arrays.deepHashCode(breakpoints));
    }
}
