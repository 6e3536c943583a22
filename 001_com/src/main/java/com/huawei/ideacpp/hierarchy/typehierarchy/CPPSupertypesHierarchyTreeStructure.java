/*
 * Builds the supertypes tree for a C++ struct, one level per node expansion, in the same way as
 * the subtypes tree but walking parents. The root descriptor asks TypeHierarchyUtils for an item
 * in the Parents direction, and deeper nodes reuse the item they were created from. Unlike the
 * subtypes tree, there is no resolve request. Each level is read directly from the item's parents
 * list, so a node's children are whatever parents its stored item already carried.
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

public class CPPSupertypesHierarchyTreeStructure extends HierarchyTreeStructure {
    protected CPPSupertypesHierarchyTreeStructure(@NotNull Project project, @NotNull PsiElement psiElement) {
        // Root descriptor: no parent, isBase true, and no name or item, which makes buildChildren
        // request a fresh item for it.
        super(project, new CPPTypeHierarchyNodeDescriptor(null, psiElement, true, null, null));
    }

    @Override
    protected Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor) {
        // Only CPP descriptors carry the type hierarchy item needed to expand a node
        if (!(descriptor instanceof CPPTypeHierarchyNodeDescriptor)) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }

        CPPTypeHierarchyNodeDescriptor cppTypeHierarchyNodeDescriptor =
                (CPPTypeHierarchyNodeDescriptor) descriptor;

        PsiElement targetElement = cppTypeHierarchyNodeDescriptor.getPsiElement();
        // An element that is no longer available yields an empty level rather than a request with
        // a null element.
        if (targetElement == null) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }

        // The root node queries the server; other nodes reuse the item they were built from
        TypeHierarchyItem fromItem = null;
        if (cppTypeHierarchyNodeDescriptor.isBase()) {
            fromItem = TypeHierarchyUtils.sendTypeHierarchy(targetElement, TypeHierarchyDirection.Parents);
        } else {
            fromItem = cppTypeHierarchyNodeDescriptor.getFromItem();
        }

        if (fromItem == null) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }
        // Parents are read straight from the item without a second request, so the depth shown
        // depends on how many levels the item already contains.
        List<TypeHierarchyItem> parents = fromItem.getParents();

        // The struct check runs after the request, so for a non-struct element the item is fetched
        // and then ignored.
        if (!(targetElement instanceof CPPStructSpecifier)) {
            return ArrayUtilRt.EMPTY_OBJECT_ARRAY;
        }

        List<CPPTypeHierarchyNodeDescriptor> descriptors = new ArrayList<>();
        for (TypeHierarchyItem parent : parents) {
            Location location = new Location(parent.getUri(), parent.getSelectionRange());
            PsiElement psiElement = TypeHierarchyUtils.turnLocation2PsiElement(location, myProject);
            // A parent location that cannot be mapped to PSI is skipped; the other entries at
            // this level are kept.
            if (psiElement == null) {
                continue;
            }
            // Each parent's own item is stored, and its getParents list supplies the next level
            // when this node is expanded.
            CPPTypeHierarchyNodeDescriptor nodeDescriptor = new CPPTypeHierarchyNodeDescriptor(
                    descriptor, psiElement, false, parent.getName(), parent);
            descriptors.add(nodeDescriptor);
        }

        return ArrayUtil.toObjectArray(descriptors);
    }

}
