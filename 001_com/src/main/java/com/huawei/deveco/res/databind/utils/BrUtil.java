package com.huawei.deveco.res.databind.utils;

import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiTypes;

import org.jetbrains.annotations.NotNull;

/**
 * Rules of the bindable properties of a data-binding model class.
 */
public final class BrUtil {
    private static final String GETTER_PREFIX = "get";

    private BrUtil() {
    }

    /**
     * Whether a method is a property getter: {@code getXxx()}, no parameters, a value returned.
     *
     * @param method the method
     * @return true for a getter
     */
    public static boolean isGetter(@NotNull PsiMethod method) {
        String name = method.getName();
        return name.length() > GETTER_PREFIX.length() && name.startsWith(GETTER_PREFIX)
            && Character.isUpperCase(name.charAt(GETTER_PREFIX.length()))
            && method.getParameterList().getParametersCount() == 0
            && method.getReturnType() != null && !PsiTypes.voidType().equals(method.getReturnType());
    }
}
