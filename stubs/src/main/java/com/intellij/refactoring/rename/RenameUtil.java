/*
 * Stand-in for the host's rename utilities: a usage's reference takes the new name.
 */
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiReference;
import com.intellij.usageView.UsageInfo;

public final class RenameUtil {
    private RenameUtil() {
    }

    public static void rename(UsageInfo usage, String newName) {
        PsiReference reference = usage.getReference();
        if (reference != null) {
            reference.handleElementRename(newName);
        }
    }
}
