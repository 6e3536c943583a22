// Stand-in for the JavaScript debugger plug-in's kinds of JavaScript values.
package org.jetbrains.debugger.values;

public enum ValueType {
    OBJECT,
    NODE,
    FUNCTION,
    ARRAY,
    BOOLEAN,
    NUMBER,
    BIGINT,
    STRING,
    UNDEFINED;

    /** Whether values of the kind have properties (objects, DOM nodes, functions, arrays). */
    public boolean isObjectType() {
        return this == OBJECT || this == NODE || this == FUNCTION || this == ARRAY;
    }
}
