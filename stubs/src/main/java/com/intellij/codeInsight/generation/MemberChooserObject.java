/*
 * Stand-in for the host's MemberChooserObject: an entry of a member chooser, with its text and how its tree node
 * shows.
 */
package com.intellij.codeInsight.generation;

import com.intellij.ui.SimpleColoredComponent;

import javax.swing.JTree;

public interface MemberChooserObject {
    void renderTreeNode(SimpleColoredComponent component, JTree tree);

    String getText();
}
