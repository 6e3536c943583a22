package com.huawei.deveco.res.databind.lang.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A conditional expression (condition ? then : else).
 */
public interface PsiDbTernaryExpr extends PsiDbExpr {
    @NotNull
    List<PsiDbExpr> getExprList();
}
