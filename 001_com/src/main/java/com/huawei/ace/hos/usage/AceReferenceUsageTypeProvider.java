/*
 * Classifies find-usage results in HOS projects as ArkTS resource references or JSON card
 * references. The single-argument overload checks that the project is a HOS project. It then
 * delegates to the two-argument overload with an empty target array, for which that overload
 * returns null. The two-argument overload looks only at the first usage target and unwraps its PSI
 * element. It picks a usage type from the kind of target and the concrete literal type of the
 * usage element.
 */
package com.huawei.ace.hos.usage;

import com.huawei.ace.hos.reference.AceReferenceUtil;
import com.huawei.ace.hos.utils.HosProjectUtil;
import com.huawei.ace.language.psi.JavaScriptStringLiteral;
import com.huawei.deveco.res.usage.ResourceSupplier;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiElement;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.impl.rules.UsageType;
import com.intellij.usages.impl.rules.UsageTypeProviderEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AceReferenceUsageTypeProvider implements UsageTypeProviderEx {
    /**
     * Shared constants, so every matching usage is grouped under the same two labels in the usage
     * view.
     */
    private final static UsageType ETS_RESOURCE_REFERENCE_USAGE_TYPE = new UsageType(new ResourceSupplier("Resource reference in ArkTS file"));
    private final static UsageType JSON_CARD_REFERENCE_USAGE_TYPE = new UsageType(new ResourceSupplier("Card reference in json file"));
    @Nullable
    @Override
    public UsageType getUsageType(@NotNull PsiElement element) {
        if (element == null) throw new IllegalArgumentException("argument is illegal");
        if (!HosProjectUtil.isHosProject(element.getProject())) return null;
        return getUsageType(element, UsageTarget.EMPTY_ARRAY);
    }

    @Nullable
    @Override
    public UsageType getUsageType(PsiElement psiElement, @NotNull UsageTarget[] usageTargets) {
        if (usageTargets == null) throw new IllegalArgumentException("usageTargets is illegal");
        // Only the first target counts. A target not wrapped as a PsiElement2UsageTargetAdapter,
        // or a null usage element, gives no usage type.
        if (usageTargets.length == 0 || !(usageTargets[0] instanceof PsiElement2UsageTargetAdapter) || psiElement == null) {
            return null;
        }

        PsiElement targetElement = ((PsiElement2UsageTargetAdapter) (usageTargets[0])).getElement();
        // The resource-reference check comes first. If the target is an ArkTS resource reference,
        // the card check is never tried, even when the usage is not a JavaScript string literal.
        if (AceReferenceUtil.isEtsResourceReference(targetElement)) {
            return psiElement instanceof JavaScriptStringLiteral ? ETS_RESOURCE_REFERENCE_USAGE_TYPE : null;
        } else if (AceReferenceUtil.isCardReference(targetElement, psiElement.getContainingFile())) {
            return psiElement instanceof JsonStringLiteral ? JSON_CARD_REFERENCE_USAGE_TYPE : null;
        }
        return null;
    }
}
