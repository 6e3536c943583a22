/*
 * Splits the structure-view children of a node into groups, keyed by the name of the class
 * enclosing each inherited member. Children that are not inherited end up in no group. Groups come
 * out in the order their first member was seen.
 */
package com.huawei.ace.language.structure;

import com.huawei.ace.language.psi.JavaScriptClassDeclaration;
import com.huawei.ace.language.psi.JavaScriptIdentifierName;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.smartTree.ActionPresentation;
import com.intellij.ide.util.treeView.smartTree.ActionPresentationData;
import com.intellij.ide.util.treeView.smartTree.Group;
import com.intellij.ide.util.treeView.smartTree.Grouper;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Groups the inherited members of a class by the class that declares them.
 */
public class JavaScriptSuperGrouper implements Grouper {
    /**
     * Key the tree uses to identify this grouper among its actions.
     */
    private static final String ID = "SHOW_CLASSES";

    @NotNull
    @Override
    public Collection<Group> group(@NotNull AbstractTreeNode<?> parent, @NotNull Collection<TreeElement> children) {
        // A LinkedHashMap keeps groups in first-seen order. For example, members inherited from B,
        // A, B give group B, then group A.
        Map<String, JavaScriptSuperGroup> groups = new LinkedHashMap<>();
        for (TreeElement child : children) {
            // Children of another node type, and members the class declares itself, are skipped
            // and stay ungrouped.
            if (!(child instanceof JavaScriptStructureViewElement)
                || !((JavaScriptStructureViewElement) child).isInherited()) {
                continue;
            }
            // Takes the nearest enclosing class declaration of the member's element. For an
            // inherited member this is the class that declares it, not the class being viewed.
            JavaScriptClassDeclaration owner = PsiTreeUtil.getParentOfType(
                ((JavaScriptStructureViewElement) child).getRealElement(), JavaScriptClassDeclaration.class);
            JavaScriptIdentifierName name = owner == null ? null : owner.getIdentifierName();
            // A missing class or a class without a name falls back to the empty key, so all such
            // members share one unnamed group.
            groups.computeIfAbsent(name == null ? "" : name.getText(), JavaScriptSuperGroup::new).add(child);
        }
        // Raw cast, because a Collection of JavaScriptSuperGroup is not a Collection of Group
        // under Java generics.
        return (Collection) groups.values();
    }

    @NotNull
    @Override
    public ActionPresentation getPresentation() {
        return new ActionPresentationData("Group Methods by Defining Type", null, null);
    }

    @NotNull
    @Override
    public String getName() {
        return ID;
    }
}
