/*
 * Wraps a ColumnTreeScrollBar and keeps its model in step with width values stored on the tree and
 * table. updateScrollBar takes the tree's preferred width from a client property as the maximum,
 * the tree offset as the value, and the first column's width as the extent. It hides the panel
 * when the whole tree fits. Callers must call it again after those values change, and getModel
 * exposes the model for listening to scroll changes.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import com.intellij.openapi.diagnostic.Logger;

import java.awt.BorderLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

public class ColumnTreeScrollPanel extends JPanel {
    private static final long serialVersionUID = -448714579795109624L;
    private static final Logger LOG = Logger.getInstance(ColumnTreeScrollPanel.class);

    @NotNull
    private final ColumnTreeScrollBar myScrollbar;
    @NotNull
    private final JTree myTree;
    @NotNull
    private final JTable myTable;

    public ColumnTreeScrollPanel(@NotNull JTree tree, @NotNull JTable table) {
        super(new BorderLayout());
        myTree = tree;
        myTable = table;
        myScrollbar = new ColumnTreeScrollBar(table);
        add(myScrollbar, BorderLayout.CENTER);
    }

    public BoundedRangeModel getModel() {
        return myScrollbar.getModel();
    }

    public void updateScrollBar() {
        int max = getPreferredTreeWidth(myTree);
        int value = UICommonUtils.getTreeOffset(myTree);
        int extent = getTreeColumnWidth(myTable);

        // Clamps so the thumb ends at the maximum. For example, max 400, extent 150 and offset 300
        // give value 250.
        if (value + extent > max) {
            value = max - extent;
        }

        myScrollbar.getModel().setMaximum(max);
        myScrollbar.getModel().setValue(value);
        myScrollbar.getModel().setExtent(extent);
        myScrollbar.revalidate();
        // Shown only while the tree is wider than its column. With extent 400 and max 400, the
        // panel is hidden.
        setVisible(extent < max);
    }

    private static int getPreferredTreeWidth(JTree tree) {
        // A missing property means width 0. Any non-Integer value is logged as an error and then
        // throws.
        Object value = tree.getClientProperty(UICommonUtils.PREFERRED_TREE_WIDTH_KEY);

        if (value == null) {
            return 0;
        }

        if (value instanceof Integer) {
            return (Integer) value;
        }

        LOG.error("cannot cast to Integer");
        throw new ClassCastException("cannot cast to Integer");
    }

    /**
     * Width of column 0, or 0 when there is no table or it has no columns.
     */
    private static int getTreeColumnWidth(JTable table) {
        if (table == null) {
            return 0;
        }
        if (table.getColumnModel().getColumnCount() == 0) {
            return 0;
        }
        return table.getColumnModel().getColumn(0).getWidth();
    }
}
