// Stand-in for the host's debugger tree: a node of the tree, with its text (as coloured fragments) and its children.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.ui.SimpleColoredText;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

public abstract class XDebuggerTreeNode implements TreeNode {
    protected final XDebuggerTree myTree;

    protected final SimpleColoredText myText = new SimpleColoredText();

    private final XDebuggerTreeNode myParent;

    private boolean myLeaf;

    protected XDebuggerTreeNode(XDebuggerTree tree, XDebuggerTreeNode parent, boolean leaf) {
        this.myTree = tree;
        this.myParent = parent;
        this.myLeaf = leaf;
    }

    public XDebuggerTree getTree() {
        return myTree;
    }

    public SimpleColoredText getText() {
        return myText;
    }

    public abstract List<? extends TreeNode> getChildren();

    public void setLeaf(boolean leaf) {
        myLeaf = leaf;
    }

    @Override
    public boolean isLeaf() {
        return myLeaf;
    }

    @Override
    public TreeNode getParent() {
        return myParent;
    }

    @Override
    public TreeNode getChildAt(int childIndex) {
        return getChildren().get(childIndex);
    }

    @Override
    public int getChildCount() {
        return getChildren().size();
    }

    @Override
    public int getIndex(TreeNode node) {
        return getChildren().indexOf(node);
    }

    @Override
    public boolean getAllowsChildren() {
        return !myLeaf;
    }

    @Override
    public Enumeration<? extends TreeNode> children() {
        return Collections.enumeration(getChildren());
    }

    @Override
    public String toString() {
        return myText.toString();
    }
}
