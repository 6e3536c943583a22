/*
 * Stand-in for the host's PsiElementListNavigator: goes to one of the targets of a gutter icon. The host lets the user
 * pick one from a popup list when there are several; here there is no popup list, so the first target is opened.
 */
package com.intellij.codeInsight.daemon.impl;

import com.intellij.psi.NavigatablePsiElement;

import java.awt.event.MouseEvent;

import javax.swing.ListCellRenderer;

public final class PsiElementListNavigator {
    private PsiElementListNavigator() {
    }

    public static void openTargets(MouseEvent event, NavigatablePsiElement[] targets, String title,
        String findUsagesTitle, ListCellRenderer<?> listRenderer) {
        if (targets.length > 0 && targets[0].canNavigate()) {
            targets[0].navigate(true);
        }
    }
}
