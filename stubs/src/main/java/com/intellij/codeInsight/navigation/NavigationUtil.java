/*
 * Stand-in for the IDE's NavigationUtil: opens the file of a PSI element at the element's offset,
 * through an OpenFileDescriptor; makes the popup of related items.
 */
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class NavigationUtil {
    private NavigationUtil() {
    }

    public static boolean openFileWithPsiElement(PsiElement element, boolean searchForOpen, boolean requestFocus) {
        PsiElement target = element.getNavigationElement();
        PsiFile file = target.getContainingFile();
        VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
        if (virtualFile == null) {
            return false;
        }
        new OpenFileDescriptor(target.getProject(), virtualFile, target.getTextOffset()).navigate(requestFocus);
        return true;
    }

    /** A popup listing the items, each by its file's name (showing it prints them). */
    public static com.intellij.openapi.ui.popup.JBPopup getRelatedItemsPopup(
        java.util.List<? extends com.intellij.navigation.GotoRelatedItem> items, String title) {
        javax.swing.JPanel panel = new javax.swing.JPanel();
        panel.add(new javax.swing.JLabel(title));
        for (com.intellij.navigation.GotoRelatedItem item : items) {
            PsiElement element = item.getElement();
            PsiFile file = element == null ? null : element.getContainingFile();
            panel.add(new javax.swing.JLabel(file == null ? String.valueOf(element) : file.getName()));
        }
        return com.intellij.openapi.ui.popup.JBPopupFactory.getInstance().createComponentPopupBuilder(panel, null)
            .createPopup();
    }
}
