// Stand-in for the host's tree pane of the project view: builds the whole tree from the pane's structure at once
// (each node's children as the node computes them) into the pane's tree.
package com.intellij.ide.projectView.impl;

import com.intellij.ide.projectView.BaseProjectTreeBuilder;
import com.intellij.ide.util.treeView.AbstractTreeBuilder;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.AbstractTreeUpdater;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public abstract class AbstractProjectViewPSIPane extends AbstractProjectViewPane {
    private static final int MAX_DEPTH = 32;

    private JTree tree;

    protected AbstractProjectViewPSIPane(Project project) {
        super(project);
    }

    protected abstract ProjectAbstractTreeStructureBase createStructure();

    protected abstract ProjectViewTree createTree(DefaultTreeModel treeModel);

    protected abstract AbstractTreeUpdater createTreeUpdater(AbstractTreeBuilder treeBuilder);

    protected BaseProjectTreeBuilder createBuilder(DefaultTreeModel treeModel) {
        return null;
    }

    @Override
    public JComponent createComponent() {
        AbstractTreeNode<?> root = createStructure().getRootElement();
        DefaultTreeModel model = new DefaultTreeModel(toTreeNode(root, 0));
        BaseProjectTreeBuilder builder = createBuilder(model);
        createTreeUpdater(builder != null ? builder : new AbstractTreeBuilder(model));
        tree = createTree(model);
        // Every row opens, since getRowCount grows with each expansion; the IDE's pane does not
        // expand the whole tree.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        return new JScrollPane(tree);
    }

    public JTree getTree() {
        return tree;
    }

    private static DefaultMutableTreeNode toTreeNode(AbstractTreeNode<?> node, int depth) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);
        // The tree is built whole up front, and nodes 32 levels deep get no children; the IDE
        // loads children lazily.
        if (depth < MAX_DEPTH) {
            for (AbstractTreeNode<?> child : node.getChildren()) {
                child.setParent(node);
                treeNode.add(toTreeNode(child, depth + 1));
            }
        }
        return treeNode;
    }
}
