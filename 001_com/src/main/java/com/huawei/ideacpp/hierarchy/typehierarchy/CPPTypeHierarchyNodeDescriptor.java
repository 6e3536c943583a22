/*
 * A node ties a parent descriptor, a PSI element and the server item together. update() rebuilds
 * the label on every call from the first available of three names, and getFromItem returns the
 * stored item unchanged.
 */
package com.huawei.ideacpp.hierarchy.typehierarchy;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.psi.PsiElement;

import org.eclipse.lsp4j.TypeHierarchyItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class in the type hierarchy: the class found for the language server's item, the item itself (whose
 * supertypes or subtypes are asked next) and the name the server gives it.
 */
public class CPPTypeHierarchyNodeDescriptor extends HierarchyNodeDescriptor {
    /**
     * Label given by the server; when null, update falls back to the element itself.
     */
    private final String nameText;
    private final TypeHierarchyItem fromItem;

    public CPPTypeHierarchyNodeDescriptor(@Nullable HierarchyNodeDescriptor parentDescriptor,
        @NotNull PsiElement element, boolean isBase, @Nullable String nameText, @Nullable TypeHierarchyItem item) {
        super(element.getProject(), parentDescriptor, element, isBase);
        this.nameText = nameText;
        this.fromItem = item;
    }

    /**
     * Exposes the base class's myIsBase flag, set from the constructor argument.
     */
    public boolean isBase() {
        return myIsBase;
    }

    public TypeHierarchyItem getFromItem() {
        return fromItem;
    }

    @Override
    public boolean update() {
        PsiElement element = getPsiElement();
        // With no live PSI element there is nothing to label, so the node is reported invalid
        // instead.
        if (element == null) {
            return invalidElement();
        }
        // A fresh appearance on each call, so a repeated update does not append the name twice.
        myHighlightedText = new CompositeAppearance();
        String name = nameText;
        if (name == null && element instanceof CPPStructSpecifier) {
            name = ((CPPStructSpecifier) element).getName();
        }
        // Example: with nameText null, a CPPStructSpecifier named Shape shows Shape, while any
        // other element shows its raw text.
        myHighlightedText.getEnding().addText(name == null ? element.getText() : name);
        return super.update();
    }
}
