/*
 * Labels find-usages results whose element is a binary file under a resource subdirectory, reusing
 * the check from BinaryResourceFindUsagesProvider; other elements get null, so this provider gives
 * them no type.
 */
package com.huawei.deveco.res.ohos.usage;

import com.huawei.deveco.res.usage.ResourceSupplier;
import com.intellij.psi.PsiElement;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides usage type that are associated with PsiElement(resource file).
 */
public class BinaryResourceFileUsageTypeProvider implements UsageTypeProvider {
    /**
     * One shared instance, so every matching element reports the same usage type.
     */
    private static final UsageType RESOURCE_FILE = new UsageType(new ResourceSupplier("Binary Resource file"));

    @Nullable
    @Override
    public UsageType getUsageType(@NotNull PsiElement psiElement) {
        return BinaryResourceFindUsagesProvider.isBinaryResourceFile(psiElement) ? RESOURCE_FILE : null;
    }
}
