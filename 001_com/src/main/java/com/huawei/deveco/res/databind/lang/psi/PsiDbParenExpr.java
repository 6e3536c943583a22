/*
 * Gives access to the enclosed expression, which may be null.
 */
package com.huawei.deveco.res.databind.lang.psi;

import org.jetbrains.annotations.Nullable;

/**
 * An expression in parentheses.
 */
public interface PsiDbParenExpr extends PsiDbExpr {
    @Nullable
    PsiDbExpr getExpr();
}
