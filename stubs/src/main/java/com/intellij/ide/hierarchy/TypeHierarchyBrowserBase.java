/*
 * Stand-in for the host's type hierarchy view: the supertypes and the subtypes of a class.
 */
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

public abstract class TypeHierarchyBrowserBase extends HierarchyBrowserBaseEx {
    protected TypeHierarchyBrowserBase(@NotNull Project project, @NotNull PsiElement element) {
        super(project, element);
    }

    public static String getSupertypesHierarchyType() {
        return "Supertypes of {0}";
    }

    public static String getSubtypesHierarchyType() {
        return "Subtypes of {0}";
    }

    protected abstract boolean isInterface(@NotNull PsiElement psiElement);

    protected abstract boolean canBeDeleted(PsiElement psiElement);

    protected abstract String getQualifiedName(PsiElement psiElement);

    protected abstract JPanel createLegendPanel();

    /** A tree for the supertypes and one for the subtypes, with the view's context menu group. */
    protected void createTreeAndSetupCommonActions(@NotNull Map<? super String, ? super JTree> trees,
        String groupId) {
        trees.put(getSupertypesHierarchyType(), createTree(true));
        trees.put(getSubtypesHierarchyType(), createTree(true));
    }
}
