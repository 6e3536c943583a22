package com.huawei.deveco.sdkmanager.idea.ui.service;

import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.intellij.ui.dualView.TreeTableView;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeColumnInfo;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.ThreeStateCheckBox.State;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The tree table of SDK components: a check box tree column, the version, the status and the
 * pending action. Clicking a row cycles its check box; a group passes its new state to its
 * children.
 */
public final class SdkTreeTable {
    private SdkTreeTable() {
    }

    public static TreeTableView createTreeTable(ComponentTreeNode rootNode) {
        ColumnInfo<?, ?>[] columns = {
            new TreeColumnInfo(IdeaBundle.message("sdk.column.name")),
            new CommonColumnInfo(IdeaBundle.message("sdk.column.version")),
            new ColumnInfo<ComponentTreeNode, String>(IdeaBundle.message("sdk.column.status")) {
                @Override
                public String valueOf(ComponentTreeNode node) {
                    return node.getStatus();
                }
            },
            new DownLoadStatusColumnInfo()
        };
        return createTreeTable(rootNode, columns);
    }

    public static TreeTableView createTreeTable(ComponentTreeNode rootNode, ColumnInfo<?, ?>[] columnInfos) {
        TreeTableView treeTableView = new TreeTableView(new ListTreeTableModelOnColumns(rootNode, columnInfos));
        treeTableView.setRootVisible(false);
        treeTableView.setTreeCellRenderer(new ComponentTreeCellRender());
        treeTableView.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent event) {
                int row = treeTableView.rowAtPoint(event.getPoint());
                if (row < 0 || !treeTableView.isEnabled()) {
                    return;
                }
                TreePath path = treeTableView.getTree().getPathForRow(row);
                if (path != null && path.getLastPathComponent() instanceof ComponentTreeNode) {
                    toggle((ComponentTreeNode) path.getLastPathComponent());
                    treeTableView.repaint();
                }
            }
        });
        return treeTableView;
    }

    /**
     * Cycles the node's check box, as a click on it does, and gives a group's new state to all of
     * its children.
     *
     * @param node node clicked
     */
    public static void toggle(ComponentTreeNode node) {
        if (!node.isEnabled()) {
            return;
        }
        node.cycleState();
        if (node.getChildCount() > 0) {
            Enumeration<TreeNode> children = node.breadthFirstEnumeration();
            while (children.hasMoreElements()) {
                TreeNode child = children.nextElement();
                if (child != node && child instanceof ComponentTreeNode) {
                    ComponentTreeNode childNode = (ComponentTreeNode) child;
                    childNode.setState(node.getState() == State.DONT_CARE ? childNode.getInitState() : node.getState());
                    childNode.resetPreviousState();
                }
            }
        }
        node.checkModified();
    }

    public static void setTreeNodeEnable(ComponentTreeNode rootNode, boolean isEnabled) {
        Enumeration<TreeNode> nodes = rootNode.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            if (node instanceof ComponentTreeNode) {
                ((ComponentTreeNode) node).setEnabled(isEnabled);
            }
        }
    }

    /**
     * A group is selected when all its children are, not selected when none is, partly otherwise.
     *
     * @param rootNode group node
     */
    public static void setRootNodeState(ComponentTreeNode rootNode) {
        State result = null;
        for (int i = 0; i < rootNode.getChildCount(); i++) {
            TreeNode child = rootNode.getChildAt(i);
            if (!(child instanceof ComponentTreeNode)) {
                continue;
            }
            ComponentTreeNode childNode = (ComponentTreeNode) child;
            if (childNode.getChildCount() > 0) {
                setRootNodeState(childNode);
            }
            State state = childNode.getState();
            result = result == null || result == state ? state : State.DONT_CARE;
        }
        State state = result == null ? State.NOT_SELECTED : result;
        rootNode.setState(state);
        rootNode.setInitState(state);
        rootNode.resetPreviousState();
    }

    /**
     * Puts every node back into the state it was created with.
     *
     * @param rootNode root node
     */
    public static void resetTreeNode(ComponentTreeNode rootNode) {
        Enumeration<TreeNode> nodes = rootNode.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            if (node instanceof ComponentTreeNode) {
                ComponentTreeNode componentNode = (ComponentTreeNode) node;
                componentNode.setState(componentNode.getInitState());
                componentNode.resetPreviousState();
            }
        }
    }

    /**
     * @param rootNode root node
     * @return whether a component's check box differs from the state it was created with
     */
    public static boolean checkModified(ComponentTreeNode rootNode) {
        Enumeration<TreeNode> nodes = rootNode.breadthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = nodes.nextElement();
            if (node instanceof ComponentTreeNode) {
                ComponentTreeNode componentNode = (ComponentTreeNode) node;
                if (componentNode.getUpdatableComponent() != null
                        && componentNode.getState() != componentNode.getInitState()) {
                    return true;
                }
            }
        }
        return false;
    }
}
