package com.huawei.ideacpp.psi;

import org.jetbrains.annotations.Nullable;

/**
 * Common supertype of the declarator forms that name what an init-declarator declares. A
 * declarator in parentheses nests another direct or pointer declarator.
 */
public interface CPPInitDeclaratorLike extends CPPPsiElement {
    @Nullable
    CPPDirectDeclarator getDirectDeclarator();

    @Nullable
    CPPPointerDeclarator getPointerDeclarator();
}
