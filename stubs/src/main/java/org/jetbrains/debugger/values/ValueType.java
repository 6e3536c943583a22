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
    UNDEFINED
}
