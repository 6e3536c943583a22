// Stand-in for the host's Java debugger utilities: the PSI element at an offset of a file.
package com.intellij.debugger.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public abstract class DebuggerUtilsEx {
    public static PsiElement findElementAt(PsiFile file, int offset) {
        return file == null ? null : file.findElementAt(offset);
    }
}
