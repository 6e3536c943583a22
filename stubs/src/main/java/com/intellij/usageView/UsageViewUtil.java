/*
 * Stand-in for the IDE's usage view helpers: the type of an element as the usage view names it, asked of the
 * registered element description providers (else "element").
 */
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;

public final class UsageViewUtil {
    private UsageViewUtil() {
    }

    public static String getType(PsiElement element) {
        for (ElementDescriptionProvider provider : ElementDescriptionProvider.EP_NAME.getExtensionList()) {
            String type = provider.getElementDescription(element, UsageViewTypeLocation.INSTANCE);
            if (type != null) {
                return type;
            }
        }
        return "element";
    }
}
