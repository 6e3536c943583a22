package com.huawei.ideacpp.psi.query;

import org.jetbrains.annotations.Nullable;

/**
 * The class key of a class head: struct, class or union.
 */
public interface ClassHeadTokenTypes {
    /**
     * @return the class name, or null for an anonymous class
     */
    @Nullable
    String getName();

    boolean isStruct();

    boolean isClass();

    boolean isUnion();
}
