/*
 * Holds one group of structure-view nodes labelled with a super class name. The grouper fills it
 * through add while scanning children, and the tree reads it back through getChildren.
 */
package com.huawei.ace.language.structure;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.util.treeView.smartTree.Group;
import com.intellij.ide.util.treeView.smartTree.TreeElement;
import com.intellij.navigation.ItemPresentation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The members of a class that one super class gives it, under that super class's name.
 */
public class JavaScriptSuperGroup implements Group {
    private final String superName;

    /**
     * Keeps nodes in the order they were added. getChildren returns this same list, not a copy.
     */
    private final List<TreeElement> children = new ArrayList<>();

    public JavaScriptSuperGroup(String superName) {
        this.superName = superName;
    }

    /**
     * Package-private, so only code in this package, such as the grouper, can fill a group.
     */
    void add(TreeElement child) {
        children.add(child);
    }

    @NotNull
    @Override
    public ItemPresentation getPresentation() {
        // Only the text is set, with no location or icon. An empty superName gives a group with an
        // empty label.
        return new PresentationData(superName, null, null, null);
    }

    @NotNull
    @Override
    public Collection<TreeElement> getChildren() {
        return children;
    }
}
