/*
 * Builds a JTree with columns. build() makes a table whose column model has one column per added
 * ColumnBuilder, in the order they were added. It then installs a tree cell renderer that reads
 * that same model, so ColumnLayout can place each row's cells by the header's current widths. A
 * margin listener lays the tree out again when a header column is resized, which keeps the rows in
 * line with the header. Only the table's header goes into the returned panel, above the scrolled
 * tree. The table's column count is fixed when build() runs.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.ui;

import com.intellij.ui.ColoredTreeCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeCellRenderer;

/**
 * Turns a tree into a tree with columns: a table header names the columns, and each row of the
 * tree is drawn by the renderers of the columns, laid out by the widths of the header's columns.
 */
public class ColumnTreeBuilder {
    private final JTree myTree;
    /**
     * The order of this list is the order of the header columns and of the cells in every row, so
     * index i here matches column i of the model.
     */
    private final List<ColumnBuilder> myColumns = new ArrayList<>();

    public ColumnTreeBuilder(JTree tree) {
        myTree = tree;
    }

    /**
     * Adds a column after the ones added before.
     *
     * @param column column
     * @return this builder
     */
    public ColumnTreeBuilder addColumn(ColumnBuilder column) {
        myColumns.add(column);
        return this;
    }

    /**
     * Builds the component: the header above the scrolled tree.
     *
     * @return component holding the header and the tree
     */
    public JComponent build() {
        // The model has zero rows. Only its column model and header are used.
        JTable table = new JTable(new DefaultTableModel(0, myColumns.size()));
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < myColumns.size(); i++) {
            ColumnBuilder column = myColumns.get(i);
            TableColumn tableColumn = columnModel.getColumn(i);
            tableColumn.setHeaderValue(column.myName);
            tableColumn.setPreferredWidth(column.myPreferredWidth);
            DefaultTableCellRenderer headerRenderer = new DefaultTableCellRenderer();
            headerRenderer.setHorizontalAlignment(column.myHeaderAlignment);
            tableColumn.setHeaderRenderer(headerRenderer);
        }
        ColumnTreeHoverListener.create(myTree);
        // The renderer shares columnModel with the header, so ColumnLayout sees every width the
        // header sets.
        myTree.setCellRenderer(new RowRenderer(columnModel));
        columnModel.addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent event) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent event) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent event) {
            }

            @Override
            public void columnMarginChanged(ChangeEvent event) {
                // Without this, rows keep the layout of the old widths after a column edge is
                // dragged.
                myTree.revalidate();
                myTree.repaint();
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent event) {
            }
        });
        JPanel panel = new JPanel(new BorderLayout());
        // Only the header is added, so the table body is never displayed.
        panel.add(table.getTableHeader(), BorderLayout.NORTH);
        panel.add(new JScrollPane(myTree), BorderLayout.CENTER);
        return panel;
    }

    /**
     * Renders each tree row as a panel holding one cell per column, each cell drawn by that
     * column's renderer.
     */
    private final class RowRenderer implements TreeCellRenderer {
        private final TableColumnModel myColumnModel;

        private RowRenderer(TableColumnModel columnModel) {
            myColumnModel = columnModel;
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                      boolean leaf, int row, boolean hasFocus) {
            // A new panel is built on every call, with its cells in column order.
            JPanel rowPanel = new JPanel(new ColumnLayout(myColumnModel, tree));
            rowPanel.setOpaque(false);
            int width = 0;
            int height = 0;
            for (ColumnBuilder column : myColumns) {
                // A column without a renderer gets an empty label, so cell positions stay matched
                // to the columns.
                Component cell = column.myRenderer == null ? new JLabel()
                    : column.myRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
                        hasFocus);
                rowPanel.add(cell);
                Dimension size = cell.getPreferredSize();
                // Each column adds the larger of the cell's preferred width and its own preferred
                // width. For example, cells 40 and 120 wide under widths 100 and 80 give 100 + 120
                // = 220.
                width += Math.max(size.width, column.myPreferredWidth);
                // The row height is the height of the tallest cell.
                height = Math.max(height, size.height);
            }
            rowPanel.setPreferredSize(new Dimension(width, height));
            rowPanel.setSize(width, height);
            return rowPanel;
        }
    }

    /**
     * One column: name, width, header alignment and the renderer of its cells.
     */
    public static class ColumnBuilder {
        private String myName = "";
        /**
         * The default is 0, so the cell's own preferred width decides that column's share of the
         * row width.
         */
        private int myPreferredWidth;
        /**
         * The default is 0, which equals SwingConstants.CENTER, so headers are centred unless set
         * otherwise.
         */
        private int myHeaderAlignment;
        /**
         * When this is null, the row shows an empty label in this column.
         */
        private ColoredTreeCellRenderer myRenderer;

        public ColumnBuilder setName(String name) {
            myName = name;
            return this;
        }

        public ColumnBuilder setPreferredWidth(int preferredWidth) {
            myPreferredWidth = preferredWidth;
            return this;
        }

        public ColumnBuilder setHeaderAlignment(int headerAlignment) {
            myHeaderAlignment = headerAlignment;
            return this;
        }

        public ColumnBuilder setRenderer(ColoredTreeCellRenderer renderer) {
            myRenderer = renderer;
            return this;
        }
    }
}
