// Stand-in for the host's debugger tree: a node of a value container (a value, a group, a frame). Asked to, it has its
// container compute the children and adds a node for each value (and a message row for a message, an error or more
// items left); the tree's listeners hear of each batch of children.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueContainer;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

public abstract class XValueContainerNode<ValueContainer extends XValueContainer> extends XDebuggerTreeNode
    implements XCompositeNode {
    private final ValueContainer myValueContainer;

    private final List<XValueNodeImpl> myValueChildren = new CopyOnWriteArrayList<>();

    private final List<MessageTreeNode> myMessageChildren = new CopyOnWriteArrayList<>();

    protected XValueContainerNode(XDebuggerTree tree, XDebuggerTreeNode parent, boolean leaf,
                                  ValueContainer valueContainer) {
        super(tree, parent, leaf);
        this.myValueContainer = valueContainer;
    }

    public ValueContainer getValueContainer() {
        return myValueContainer;
    }

    /** Has the container compute its children (now or later, as it answers). */
    public void startComputingChildren() {
        myValueContainer.computeChildren(this);
    }

    public void clearChildren() {
        myValueChildren.clear();
        myMessageChildren.clear();
    }

    @Override
    public void addChildren(XValueChildrenList children, boolean last) {
        List<XValueContainerNode<?>> added = new ArrayList<>();
        for (int i = 0; i < children.size(); i++) {
            XValueNodeImpl child = new XValueNodeImpl(myTree, this, children.getName(i), children.getValue(i));
            myValueChildren.add(child);
            added.add(child);
        }
        if (myTree != null) {
            myTree.childrenLoaded(this, added, last);
        }
    }

    @Override
    public void tooManyChildren(int remaining) {
        myMessageChildren.add(new MessageTreeNode(myTree, this, "..." + (remaining > 0 ? "(" + remaining
            + " more items)" : "(more items)"), SimpleTextAttributes.GRAYED_ATTRIBUTES, null));
    }

    @Override
    public void tooManyChildren(int remaining, Runnable addNextChildren) {
        myMessageChildren.add(new MessageTreeNode(myTree, this, "", SimpleTextAttributes.REGULAR_ATTRIBUTES,
            new XDebuggerTreeNodeHyperlink("...(more items.)") {
                @Override
                public void onClick(java.awt.event.MouseEvent event) {
                    addNextChildren.run();
                }
            }));
    }

    @Override
    public void setAlreadySorted(boolean alreadySorted) {
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        myMessageChildren.add(new MessageTreeNode(myTree, this, errorMessage, SimpleTextAttributes.ERROR_ATTRIBUTES,
            null));
    }

    @Override
    public void setMessage(String message, Icon icon, SimpleTextAttributes attributes, XDebuggerTreeNodeHyperlink link) {
        myMessageChildren.add(new MessageTreeNode(myTree, this, message, attributes, link));
    }

    /** The value nodes added so far. */
    public List<? extends XValueContainerNode<?>> getLoadedChildren() {
        return new ArrayList<>(myValueChildren);
    }

    @Override
    public List<? extends TreeNode> getChildren() {
        List<TreeNode> children = new ArrayList<>(myValueChildren);
        children.addAll(myMessageChildren);
        return children;
    }
}
