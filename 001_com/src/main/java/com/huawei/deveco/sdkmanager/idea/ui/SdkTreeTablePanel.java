/*
 * A Swing panel with a description label above a scroll pane that holds a tree table of
 * ComponentTreeNode rows. initTreeTable builds the table, puts it into the scroll pane and keeps
 * the root node. refreshPanel then repaints the table, expands every row and applies the enabled
 * state to the table and its nodes. Until initTreeTable has run, the table is null, so
 * refreshPanel and getTreeTable depend on it being called first.
 */
package com.huawei.deveco.sdkmanager.idea.ui;

import com.huawei.deveco.sdkmanager.idea.ui.service.ComponentTreeNode;
import com.huawei.deveco.sdkmanager.idea.ui.service.SdkTreeTable;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.dualView.TreeTableView;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.tree.TreeUtil;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class SdkTreeTablePanel {

    private JPanel rootPanel;

    private TreeTableView treeTableView;

    private JBLabel headDesc;

    private JBScrollPane treeTableViewScrollPane;

    private ComponentTreeNode rootNode;

    public SdkTreeTablePanel() {
        $$$setupUI$$$();
    }

    /**
     * Expanding after updateUI shows every node. The node-level enable call is skipped while no
     * root has been set.
     */
    public void refreshPanel(boolean isEnabled) {
        treeTableView.updateUI();
        TreeUtil.expandAll(treeTableView.getTree());
        treeTableView.setEnabled(isEnabled);
        if (rootNode != null) {
            SdkTreeTable.setTreeNodeEnable(rootNode, isEnabled);
        }
    }

    public TreeTableView getTreeTable() {
        return treeTableView;
    }

    public void initTreeTable(ComponentTreeNode rootNode) {
        initTreeTable(rootNode, null);
    }

    public void initTreeTable(ComponentTreeNode rootNode, ColumnInfo<? extends ComponentTreeNode, ?>[] columnInfos) {
        // A null or empty column array falls back to the default columns of
        // SdkTreeTable.createTreeTable.
        if (columnInfos == null || columnInfos.length == 0) {
            treeTableView = SdkTreeTable.createTreeTable(rootNode);
        } else {
            treeTableView = SdkTreeTable.createTreeTable(rootNode, columnInfos);
        }
        // Each call builds a new table and replaces the scroll pane's view, so earlier references
        // from getTreeTable point to a table that is no longer shown.
        treeTableViewScrollPane.setViewportView(treeTableView);
        // The root is kept so refreshPanel can push the enabled state down to the nodes.
        this.rootNode = rootNode;
    }

    public void setDescription(String text) {
        headDesc.setText(text);
    }

    public Component getComponent() {
        return rootPanel;
    }

    /**
     * Lays out a grid of two rows and one column: row 0 holds the label, and row 1 holds a
     * card-layout panel whose only card is the scroll pane.
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        headDesc = new JBLabel();
        // 2 is SwingConstants.LEFT.
        headDesc.setHorizontalAlignment(2);
        headDesc.setText("");
        // The label is anchored west and does not fill its cell; the Dimension is the preferred
        // size, 1500 pixels wide with the default height (-1).
        rootPanel.add(headDesc, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(1500, -1), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new CardLayout(0, 0));
        // This row fills both directions and wants to grow vertically, so the tree table takes the
        // remaining height.
        rootPanel.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW,
            null, null, null));
        treeTableViewScrollPane = new JBScrollPane();
        panel1.add(treeTableViewScrollPane, "details");
    }

    /**
     * Returns the same root panel as getComponent, typed as JComponent.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
