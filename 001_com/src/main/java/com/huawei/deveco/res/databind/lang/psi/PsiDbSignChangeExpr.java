package com.huawei.deveco.res.databind.lang.psi;

import org.jetbrains.annotations.Nullable;

/**
 * An expression with a sign or negation in front.
 */
public interface PsiDbSignChangeExpr extends PsiDbExpr {
    @Nullable
    PsiDbExpr getExpr();
}
