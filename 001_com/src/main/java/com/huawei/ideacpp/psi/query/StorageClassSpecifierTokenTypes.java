package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * A storage class specifier such as typedef, static or mutable.
 */
public interface StorageClassSpecifierTokenTypes extends CPPPsiElement {
    /**
     * Each flag reports whether this specifier is that keyword.
     */
    boolean isTypedef();

    boolean isStatic();

    boolean isMutable();
}
