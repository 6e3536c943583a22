// Stand-in for the host's debugger tree: a row that shows a message (an error, "collecting data", "more items"), with
// an optional link.
package com.intellij.xdebugger.impl.ui.tree.nodes;

import com.intellij.ui.SimpleTextAttributes;
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import java.util.Collections;
import java.util.List;

import javax.swing.tree.TreeNode;

public class MessageTreeNode extends XDebuggerTreeNode {
    private final XDebuggerTreeNodeHyperlink myLink;

    public MessageTreeNode(XDebuggerTree tree, XDebuggerTreeNode parent, String message,
                           SimpleTextAttributes attributes, XDebuggerTreeNodeHyperlink link) {
        super(tree, parent, true);
        this.myLink = link;
        myText.append(message, attributes);
        if (link != null) {
            myText.append(link.getLinkText(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
        }
    }

    public XDebuggerTreeNodeHyperlink getLink() {
        return myLink;
    }

    @Override
    public List<? extends TreeNode> getChildren() {
        return Collections.emptyList();
    }
}
