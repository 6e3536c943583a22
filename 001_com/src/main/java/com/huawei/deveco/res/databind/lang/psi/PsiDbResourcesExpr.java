package com.huawei.deveco.res.databind.lang.psi;

import org.jetbrains.annotations.Nullable;

/**
 * A reference to a resource, with its parameters.
 */
public interface PsiDbResourcesExpr extends PsiDbExpr {
    @Nullable
    PsiDbResourceParameters getResourceParameters();
}
