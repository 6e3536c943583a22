/*
 * Stand-in for the IDE's UsageTypeProvider (extension point com.intellij.usageTypeProvider): tells the kind of a
 * usage, or null to leave it to the other providers.
 */
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;

public interface UsageTypeProvider {
    UsageType getUsageType(PsiElement element);
}
