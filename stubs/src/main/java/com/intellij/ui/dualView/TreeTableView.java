// Stand-in for the host's tree-table: a Swing table whose rows are the visible rows of a tree over the same model; the
// tree column is painted by the tree's cell renderer, the others by the columns' renderers or as text. Expanding or
// collapsing the tree refreshes the rows.
package com.intellij.ui.dualView;

import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import com.intellij.util.ui.ColumnInfo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class TreeTableView extends JTable {
    private final ListTreeTableModelOnColumns treeTableModel;
    private final TreeTableTree tree;

    public TreeTableView(ListTreeTableModelOnColumns treeTableModel) {
        this.treeTableModel = treeTableModel;
        this.tree = new TreeTableTree(treeTableModel);
        // This table model keeps AbstractTableModel's isCellEditable and setValueAt, so no cell
        // can be edited, unlike the host's tree-table, which passes both to the tree-table model.
        setModel(new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return tree.getRowCount();
            }

            @Override
            public int getColumnCount() {
                return treeTableModel.getColumnCount();
            }

            @Override
            public String getColumnName(int column) {
                return treeTableModel.getColumnName(column);
            }

            @Override
            public Object getValueAt(int row, int column) {
                return treeTableModel.getValueAt(getRowNode(row), column);
            }
        });
        tree.addTreeExpansionListener(new TreeExpansionListener() {
            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                ((AbstractTableModel) getModel()).fireTableDataChanged();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                ((AbstractTableModel) getModel()).fireTableDataChanged();
            }
        });
    }

    private Object getRowNode(int row) {
        TreePath path = tree.getPathForRow(row);
        return path == null ? null : path.getLastPathComponent();
    }

    /**
     * Here the tree's selection is not tied to the table's, unlike the host's tree-table, where
     * the tree's selection follows the rows picked in the table.
     */
    public TreeTableTree getTree() {
        return tree;
    }

    public ListTreeTableModelOnColumns getTableModel() {
        return treeTableModel;
    }

    public void setRootVisible(boolean visible) {
        tree.setRootVisible(visible);
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    public void setTreeCellRenderer(TreeCellRenderer renderer) {
        tree.setCellRenderer(renderer);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (getModel() instanceof AbstractTableModel && tree != null) {
            treeTableModel.reload();
            ((AbstractTableModel) getModel()).fireTableDataChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        Object node = getRowNode(row);
        if (treeTableModel.getColumnClass(column) == TreeTableModel.class) {
            return (table, value, selected, focused, viewRow, viewColumn) -> {
                return tree.getCellRenderer().getTreeCellRendererComponent(tree, node, selected,
                    tree.isExpanded(viewRow), tree.getModel().isLeaf(node), viewRow, focused);
            };
        }
        ColumnInfo<Object, ?> info = treeTableModel.getColumns()[column];
        TableCellRenderer renderer = node == null ? null : info.getRenderer(node);
        return renderer != null ? renderer : super.getCellRenderer(row, column);
    }
}
