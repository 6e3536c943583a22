/*
 * Stand-in for the IDE's JBTreeTable: a tree of the model's nodes beside a table of their columns,
 * in a splitter whose first component is the tree's scroll pane.
 */
package com.intellij.ui.components;

import com.intellij.ui.OnePixelSplitter;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class JBTreeTable extends JComponent {
    private final Tree tree;

    public JBTreeTable(TreeTableModel model) {
        setLayout(new BorderLayout());
        tree = new Tree(model);
        OnePixelSplitter splitter = new OnePixelSplitter(0.5f);
        splitter.setFirstComponent(new JBScrollPane(tree));
        add(splitter, BorderLayout.CENTER);
    }

    public Tree getTree() {
        return tree;
    }
}
