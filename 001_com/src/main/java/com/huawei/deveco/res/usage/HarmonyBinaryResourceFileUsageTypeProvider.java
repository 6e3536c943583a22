/*
 * Labels a usage as "Binary Resource file" in the usage view when the element is a binary file
 * inside a resource subdirectory, reusing the find-usages provider's check; any other element gets
 * null.
 */
package com.huawei.deveco.res.usage;

import com.intellij.psi.PsiElement;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProvider;

import org.jetbrains.annotations.Nullable;

public class HarmonyBinaryResourceFileUsageTypeProvider implements UsageTypeProvider {
    private static final UsageType RESOURCE_FILE = new UsageType(new ResourceSupplier("Binary Resource file"));

    @Override
    @Nullable
    public UsageType getUsageType(PsiElement psiElement) {
        return HarmonyBinaryResourceFindUsagesProvider.isBinaryResourceFile(psiElement) ? RESOURCE_FILE : null;
    }
}
