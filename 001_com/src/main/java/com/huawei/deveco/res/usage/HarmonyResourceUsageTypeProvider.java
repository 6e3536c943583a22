/*
 * Classifies each Find Usages hit on a resource into one of three groups: references in JSON,
 * declarations in JSON, or references in code. A group is assigned only when the first usage
 * target wraps a ResourceReferencePsiElement. Every other case returns null, so this provider
 * contributes no type for it.
 */
package com.huawei.deveco.res.usage;

import com.huawei.deveco.res.rsi.ResourceReferencePsiElement;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceExpression;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonyResourceUsageTypeProvider implements UsageTypeProviderEx {
    private static final UsageType HARMONY_JSON_REFERENCE_USAGE_TYPE = new UsageType(
            new ResourceSupplier("Resource reference in json file"));
    private static final UsageType HARMONY_JSON_DECLARATION_USAGE_TYPE = new UsageType(
            new ResourceSupplier("Resource declaration in json file"));

    private static final UsageType HARMONY_JAVA_USAGE_TYPE = new UsageType(
            new ResourceSupplier("Resource reference in code"));

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement element) {
        // With no targets, the overload below returns null at once, so this variant never assigns
        // a group.
        return getUsageType(element, UsageTarget.EMPTY_ARRAY);
    }

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement element, @NotNull UsageTarget[] targets) {
        if (targets.length == 0) {
            return null;
        }
        // Only the first target is inspected, and targets of any other kind fall through to the
        // final null.
        if (targets[0] instanceof PsiElement2UsageTargetAdapter) {
            PsiElement2UsageTargetAdapter targetAdapter = (PsiElement2UsageTargetAdapter) targets[0];
            PsiElement targetElement = targetAdapter.getElement();

            if (!(targetElement instanceof ResourceReferencePsiElement)) {
                return null;
            }

            // JSON string literals are split by their prefix, while every Java reference
            // expression counts as a code reference; any other element gets no group.
            if (element instanceof JsonStringLiteral) {
                return isResourceJsonReference((JsonStringLiteral) element) ?
                        HARMONY_JSON_REFERENCE_USAGE_TYPE : HARMONY_JSON_DECLARATION_USAGE_TYPE;
            } else if (element instanceof PsiReferenceExpression) {
                return HARMONY_JAVA_USAGE_TYPE;
            }
        }
        return null;
    }

    private boolean isResourceJsonReference(JsonStringLiteral jsonStringLiteral) {
        String value = jsonStringLiteral.getValue();
        // A value such as "$x" counts as a reference, and a value without the leading dollar sign,
        // such as "x", is treated as a declaration.
        return StringUtil.startsWith(value, "$");
    }
}
