/*
 * Stand-in for the host's implementation view session (View > Quick Definition): the element asked about, the text
 * the view is titled with and the elements it shows.
 */
package com.intellij.codeInsight.hint;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;

public interface ImplementationViewSession {
    Project getProject();

    String getText();

    List<PsiElement> getImplementationElements();
}
