/*
 * Stand-in for the host's LocalInspectionToolSession: one run of the local inspections over a file.
 */
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

public class LocalInspectionToolSession {
    public LocalInspectionToolSession(PsiFile file) {
    }
}
