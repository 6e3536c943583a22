/*
 * Builds the subtypes tree for a C++ struct from LSP type hierarchy items, one level per node
 * expansion. The root node has no stored item, so when it expands it requests one for its PSI
 * element in the Children direction. Deeper nodes reuse the TypeHierarchyItem they were created
 * from. In both cases the item goes through TypeHierarchyUtils.sendResolveTypeHierarchy. Each
 * returned child whose location maps back to PSI becomes a non-base descriptor that stores that
 * child item for its own expansion.
 */
package com.huawei.ideacpp.hierarchy.typehierarchy;

import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.hierarchy.HierarchyTreeStructure;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ArrayUtilRt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.lsp4j.Location;
import org.eclipse.lsp4j.TypeHierarchyDirection;
import org.eclipse.lsp4j.TypeHierarchyItem;
import org.jetbrains.annotations.NotNull;

public class CPPSubtypesHierarchyTreeStructure extends HierarchyTreeStructure {

    protected CPPSubtypesHierarchyTreeStructure(@NotNull Project project, @NotNull PsiElement psiElement) {
        // Root descriptor: no parent, isBase true, and no name or item, so buildChildren must
        // fetch its item instead of reading one.
        super(project, new CPPTypeHierarchyNodeDescriptor(null, psiElement, true, null, null));
    }

    @Override
    protected Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
        if (!(descriptor instanceof CPPTypeHierarchyNodeDescriptor)) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }
        CPPTypeHierarchyNodeDescriptor cppTypeHierarchyNodeDescriptor =
                (CPPTypeHierarchyNodeDescriptor) descriptor;

        PsiElement targetElement = descriptor.getPsiElement();
        TypeHierarchyItem fromItem = null;
        // Only the root lacks a stored item; every child descriptor is built with the item it came
        // from.
        if (cppTypeHierarchyNodeDescriptor.isBase()) {
            fromItem = TypeHierarchyUtils.sendTypeHierarchy(targetElement, TypeHierarchyDirection.Children);
        } else {
            fromItem = cppTypeHierarchyNodeDescriptor.getFromItem();
        }
        if (fromItem == null) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }
        // Stored items are also passed through the resolve call, so each level's children come
        // from that response and not from the stored item's own list.
        TypeHierarchyItem typeHierarchyItem = TypeHierarchyUtils.sendResolveTypeHierarchy(fromItem, targetElement);
        if (typeHierarchyItem == null) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }
        List<TypeHierarchyItem> children = typeHierarchyItem.getChildren();

        // This check runs after both requests, so a non-struct element still triggers them and
        // then shows no children.
        if (!(targetElement instanceof CPPStructSpecifier)) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }

        List<CPPTypeHierarchyNodeDescriptor> descriptors = new ArrayList<>();
        for (TypeHierarchyItem child : children) {
            // The location uses the selection range, the span of the type's name, rather than the
            // item's full range.
            Location location = new Location(child.getUri(), child.getSelectionRange());
            PsiElement psiElement = TypeHierarchyUtils.turnLocation2PsiElement(location, myProject);
            // A child location that cannot be mapped to PSI is skipped; its siblings are still
            // shown.
            if (psiElement == null) {
                continue;
            }
            // The current node becomes the parent and isBase is false. The child item is kept so
            // that expanding this node resumes at the resolve step.
            CPPTypeHierarchyNodeDescriptor nodeDescriptor = new CPPTypeHierarchyNodeDescriptor(
                    descriptor, psiElement, false, child.getName(), child);
            descriptors.add(nodeDescriptor);
        }

        return ArrayUtil.toObjectArray(descriptors);
    }
}
