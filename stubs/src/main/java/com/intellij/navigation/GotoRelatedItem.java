/*
 * Stand-in for the host's GotoRelatedItem: an element related to the one in the editor, in a named group;
 * navigating to it opens its file in an editor.
 */
package com.intellij.navigation;

import com.intellij.codeInsight.navigation.NavigationUtil;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class GotoRelatedItem {
    private final PsiElement element;

    private final String group;

    public GotoRelatedItem(@Nullable PsiElement element, String group) {
        this.element = element;
        this.group = group;
    }

    /** An item of no group. */
    public GotoRelatedItem(@Nullable PsiElement element) {
        this(element, "");
    }

    /** An item a group for each element. */
    public static List<GotoRelatedItem> createItems(Collection<? extends PsiElement> elements, String group) {
        List<GotoRelatedItem> items = new ArrayList<>();
        for (PsiElement element : elements) {
            items.add(new GotoRelatedItem(element, group));
        }
        return items;
    }

    @Nullable
    public PsiElement getElement() {
        return element;
    }

    public String getGroup() {
        return group;
    }

    /** A file opens in the editor; another element opens its file at its offset. */
    public void navigate() {
        if (element instanceof PsiFile && ((PsiFile) element).getVirtualFile() != null) {
            FileEditorManager.getInstance(element.getProject()).openFile(((PsiFile) element).getVirtualFile(), true);
        } else if (element != null) {
            NavigationUtil.openFileWithPsiElement(element, true, true);
        }
    }
}
