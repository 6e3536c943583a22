/*
 * Stand-in for the IDE's PsiNavigateUtil: navigates to a PSI element, through the element's own navigation.
 */
package com.intellij.util;

import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;

public final class PsiNavigateUtil {
    private PsiNavigateUtil() {
    }

    public static void navigate(PsiElement element) {
        PsiElement target = element == null ? null : element.getNavigationElement();
        if (target instanceof Navigatable && ((Navigatable) target).canNavigate()) {
            ((Navigatable) target).navigate(true);
        }
    }
}
