package com.huawei.deveco.res.databind.lightclass;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.light.LightPsiClassBase;

import org.jetbrains.annotations.NotNull;

/**
 * The binding class generated for a data-binding layout (named as {@code HosDataBindPsiClassName} gives it), a light
 * Java class: class-name completion leaves it out, as no source declares it.
 */
public abstract class LightBindClass extends LightPsiClassBase {
    protected LightBindClass(@NotNull PsiManager psiManager, @NotNull String name) {
        super(psiManager, JavaLanguage.INSTANCE, name);
    }
}
