/*
 * Stand-in for the host's ParameterInfoContext: where parameter info is asked for (file, offset, editor).
 */
package com.intellij.lang.parameterInfo;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

public interface ParameterInfoContext {
    Project getProject();

    PsiFile getFile();

    int getOffset();

    Editor getEditor();
}
