// Stand-in for the host's ClassFilter: which classes a class chooser offers.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;

public interface ClassFilter {
    boolean isAccepted(PsiClass aClass);
}
