package com.huawei.deveco.res.databind.lang.psi;

/**
 * The void expression.
 */
public interface PsiDbVoidExpr extends PsiDbExpr {
}
