/*
 * Stand-in for the IDE's usage view helpers: the type and the long name of an element as the usage view names them,
 * asked of the registered element description providers (else "element", and the element's name or text).
 */
package com.intellij.usageView;

import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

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

    public static String getLongName(PsiElement element) {
        for (ElementDescriptionProvider provider : ElementDescriptionProvider.EP_NAME.getExtensionList()) {
            String name = provider.getElementDescription(element, UsageViewLongNameLocation.INSTANCE);
            if (name != null) {
                return name;
            }
        }
        return element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : element.getText();
    }
}
