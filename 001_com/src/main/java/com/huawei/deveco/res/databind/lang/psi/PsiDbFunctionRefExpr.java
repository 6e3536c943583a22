package com.huawei.deveco.res.databind.lang.psi;

import org.jetbrains.annotations.Nullable;

/**
 * A reference to a method (expr::name).
 */
public interface PsiDbFunctionRefExpr extends PsiDbExpr {
    @Nullable
    PsiDbExpr getExpr();
}
