/*
 * Stand-in for the IDE's UsageTypeProviderEx: a usage type provider that is also told the targets whose usages are
 * searched.
 */
package com.intellij.usages.impl.rules;

import com.intellij.psi.PsiElement;
import com.intellij.usages.UsageTarget;

public interface UsageTypeProviderEx extends UsageTypeProvider {
    UsageType getUsageType(PsiElement element, UsageTarget[] targets);
}
