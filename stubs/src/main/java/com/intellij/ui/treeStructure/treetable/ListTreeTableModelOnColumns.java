// Stand-in for the host's tree-table model over column descriptions: a default tree model whose column values come
// from the columns' valueOf.
package com.intellij.ui.treeStructure.treetable;

import com.intellij.util.ui.ColumnInfo;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Each TreeTableModel method hands the node to the ColumnInfo at that column index; an index
 * outside the array throws.
 */
public class ListTreeTableModelOnColumns extends DefaultTreeModel implements TreeTableModel {
    private final ColumnInfo[] columns;

    public ListTreeTableModelOnColumns(TreeNode root, ColumnInfo[] columns) {
        super(root);
        this.columns = columns;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return columns[column].getName();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columns[column].getColumnClass();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object getValueAt(Object node, int column) {
        return columns[column].valueOf(node);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean isCellEditable(Object node, int column) {
        return columns[column].isCellEditable(node);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValueAt(Object value, Object node, int column) {
        columns[column].setValue(node, value);
    }
}
