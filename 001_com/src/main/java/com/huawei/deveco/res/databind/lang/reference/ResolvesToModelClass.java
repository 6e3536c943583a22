package com.huawei.deveco.res.databind.lang.reference;

import org.jetbrains.annotations.Nullable;

/**
 * Any expression which can be resolved to a {@link PsiModelClass}
 */
public interface ResolvesToModelClass {
    /**
     * @return The {@link PsiModelClass} for this expression or null if it cannot be resolved
     */
    @Nullable
    public PsiModelClass getResolvedType();

    /**
     * Specifies whether this field is static or not.
     *
     * @return True if this field is static.
     */
    boolean isStatic();
}
