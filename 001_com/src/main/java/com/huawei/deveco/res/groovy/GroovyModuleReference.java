/*
 * Links a Groovy literal to a module's directory: resolve returns the directory given at
 * construction, which may be null, and getVariants returns an empty array, so the reference itself
 * offers no completion.
 */
package com.huawei.deveco.res.groovy;

import com.huawei.deveco.res.common.CommonBaseReference;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GroovyModuleReference extends CommonBaseReference {

    PsiDirectory dir;

    public GroovyModuleReference(@NotNull PsiElement element, PsiDirectory dir) {
        super(element);
        this.dir = dir;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        return this.dir;
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        return new Object[0];
    }
}
