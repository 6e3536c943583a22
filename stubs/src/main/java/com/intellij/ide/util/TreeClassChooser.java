// Stand-in for the host's TreeClassChooser: a dialog that picks a class.
package com.intellij.ide.util;

import com.intellij.psi.PsiClass;

public interface TreeClassChooser {
    PsiClass getSelected();

    void showDialog();
}
