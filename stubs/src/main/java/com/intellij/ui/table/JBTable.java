// Stand-in for the host's table: a plain Swing table, with a plain header.
package com.intellij.ui.table;

import com.intellij.util.ui.StatusText;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class JBTable extends JTable {
    public JBTable() {
    }

    public JBTable(TableModel model) {
        super(model);
    }

    private final StatusText myEmptyText = new StatusText();

    /** The text shown when the table has no rows. */
    public StatusText getEmptyText() {
        return myEmptyText;
    }

    /** The header of a table's columns. */
    public static class JBTableHeader extends JTableHeader {
        public JBTableHeader(JTable table) {
            super(table.getColumnModel());
        }
    }
}
