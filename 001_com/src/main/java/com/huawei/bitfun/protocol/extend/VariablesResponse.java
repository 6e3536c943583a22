/*
 * Holds the variables returned for a variables request as a required array, with content-based
 * equality and hashing and a field-by-field text form.
 */
package com.huawei.bitfun.protocol.extend;

import java.util.Arrays;

import org.eclipse.lsp4j.debug.util.Preconditions;
import org.eclipse.lsp4j.jsonrpc.validation.NonNull;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

@SuppressWarnings("all")
public class VariablesResponse {

    @NonNull
    private Variable[] variables;

    public void setVariables(@NonNull Variable[] variables) {
        // Null is rejected here, so the array can be null only on an instance whose setter was
        // never called.
        this.variables = Preconditions.checkNotNull(variables, "variables");
    }

    @Pure
    @NonNull
    public Variable[] getVariables() {
        return this.variables;
    }

    @Override
    @Pure
    public String toString() {
        ToStringBuilder stringBuilder = new ToStringBuilder(this);
        stringBuilder.add("variables", this.variables);
        return stringBuilder.toString();
    }

    @Override
    @Pure
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && getClass() == obj.getClass()) {
            VariablesResponse otherObj = (VariablesResponse)obj;
            // Handles the unset case separately: two unset instances are equal, while an unset and
            // a set instance never are.
            if (this.variables == null) {
                return otherObj.variables == null;
            } else {
                // Compares element by element using each Variable's equals.
                return Arrays.deepEquals(this.variables, otherObj.variables);
            }
        } else {
            return false;
        }
    }

    @Override
    @Pure
    public int hashCode() {
        return 31 + (this.variables == null ? 0 : Arrays.deepHashCode(this.variables));
    }
}
