// Stand-in for the host's GutterIconNavigationHandler: what a click on a line marker's icon does.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;

public interface GutterIconNavigationHandler<T extends PsiElement> {
    void navigate(MouseEvent event, T element);
}
