package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPPsiElement;

/**
 * A type qualifier: const, restrict or volatile.
 */
public interface TypeQualifierTokenTypes extends CPPPsiElement {
    /**
     * Each flag reports whether this qualifier is that keyword.
     */
    boolean isConst();

    boolean isRestrict();

    boolean isVolatile();
}
