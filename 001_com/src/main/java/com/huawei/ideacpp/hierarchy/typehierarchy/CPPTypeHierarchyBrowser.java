/*
 * Hosts the type hierarchy view for a CPPStructSpecifier on top of the platform's
 * TypeHierarchyBrowserBase. The base class asks createHierarchyTreeStructure for a tree per view
 * type string. This browser maps the supertypes and subtypes strings to their tree structures, and
 * any other view type gets no tree. The remaining overrides tell the base class which elements
 * apply, how to name one, how to read PSI back from a node, and how to order sibling nodes.
 */
package com.huawei.ideacpp.hierarchy.typehierarchy;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.intellij.ide.hierarchy.HierarchyBrowserManager;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.ide.hierarchy.TypeHierarchyBrowserBase;
import com.intellij.ide.util.treeView.AlphaComparator;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.psi.PsiElement;

import java.util.Comparator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPTypeHierarchyBrowser extends TypeHierarchyBrowserBase {

    public CPPTypeHierarchyBrowser(@NotNull CPPStructSpecifier target) {
        super(target.getProject(), target);
    }

    @Override
    protected boolean isInterface(@NotNull PsiElement psiElement) {
        // Every element is reported as an interface, whatever its kind.
        return true;
    }

    @Override
    protected boolean canBeDeleted(PsiElement psiElement) {
        // Only struct specifiers count as deletable.
        return psiElement instanceof CPPStructSpecifier;
    }

    @Override
    protected String getQualifiedName(PsiElement psiElement) {
        // The simple name is returned even though the method asks for a qualified name. A struct
        // without a CPPName, or any other element, yields an empty string.
        if (psiElement instanceof CPPStructSpecifier) {
            CPPName CPPName = ((CPPStructSpecifier) psiElement).getCPPName();
            if (CPPName != null) {
                return CPPName.getSimpleName();
            }
        }
        return "";
    }

    @Nullable
    @Override
    protected PsiElement getElementFromDescriptor(@NotNull HierarchyNodeDescriptor descriptor) {
        // Only descriptors built by the two tree structures carry PSI here; any other descriptor
        // maps to null.
        if (descriptor instanceof CPPTypeHierarchyNodeDescriptor) {
            return descriptor.getPsiElement();
        }
        return null;
    }

    @Override
    protected void createTrees(@NotNull Map<? super String, ? super JTree> trees) {
        // One call registers the trees and their common actions, using "TypeHierarchyPopupMenu" as
        // the popup menu group id.
        createTreeAndSetupCommonActions(trees, "TypeHierarchyPopupMenu");
    }

    @Nullable
    @Override
    protected JPanel createLegendPanel() {
        // No legend panel is shown.
        return null;
    }

    @Override
    protected boolean isApplicableElement(@NotNull PsiElement element) {
        return element instanceof CPPStructSpecifier;
    }

    @Nullable
    @Override
    protected HierarchyTreeStructure createHierarchyTreeStructure(@NotNull String type, @NotNull PsiElement psiElement) {
        if (!(psiElement instanceof CPPStructSpecifier)) {
            return null;
        }

        // The view type strings are compared literally. They must equal the strings the base class
        // passes and the one the provider hands to changeView, or no tree is built.
        switch (type) {
            case "Supertypes of {0}":
                return new CPPSupertypesHierarchyTreeStructure(psiElement.getProject(), psiElement);
            case "Subtypes of {0}":
                return new CPPSubtypesHierarchyTreeStructure(psiElement.getProject(), psiElement);
            default:
                return null;
        }
    }

    @Nullable
    @Override
    protected Comparator<NodeDescriptor<?>> getComparator() {
        // Sorting follows the project's HierarchyBrowserManager state. A missing state throws
        // instead of falling back to a default order.
        final HierarchyBrowserManager.State state = HierarchyBrowserManager.getInstance(myProject).getState();
        if (state == null) {
            throw new IllegalArgumentException("Fail to get Type Hierarchy State");
        }
        if (state.SORT_ALPHABETICALLY) {
            return AlphaComparator.INSTANCE;
        }
        // Without alphabetical sorting, siblings keep ascending descriptor index order.
        return Comparator.comparingInt(NodeDescriptor::getIndex);
    }

}
