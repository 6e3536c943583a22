package com.huawei.deveco.res.databind.lang.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference to a variable, field or class, qualified by the expression before its dot, if any.
 */
public interface PsiDbRefExpr extends PsiDbExpr {
    @Nullable
    PsiDbExpr getExpr();

    @NotNull
    PsiDbId getId();
}
