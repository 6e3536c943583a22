package com.huawei.ideacpp.psi.query;

/**
 * A function specifier such as inline, virtual or explicit.
 */
public interface FunctionSpecifierTokenTypes {
    boolean isInline();

    boolean isVirtual();

    boolean isExplicit();
}
