// Stand-in for the host's Java debugger: a place in a source file (the file and its 0-based line).
package com.intellij.debugger;

import com.intellij.psi.PsiFile;

public abstract class SourcePosition {
    public abstract PsiFile getFile();

    public abstract int getLine();
}
