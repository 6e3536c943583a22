/*
 * Puts a JTable's cell under the pointer into edit mode on moves, enters, exits and single clicks,
 * so editable cells react to hovering. A double click on the selected row instead calls
 * doActionPerform, an empty public hook a subclass can override.
 */
package com.huawei.tools.idea.hvdmanager;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class TableMouseListener extends MouseAdapter {
    private final JTable table;
    public TableMouseListener(JTable table) {
        this.table = table;
    }
    @Override
    public void mouseClicked(MouseEvent event) {
        // Any click count other than two, including a triple click, is handled like hovering.
        if (event.getClickCount() != 2) {
            possiblySwitchEditors(event);
            return;
        }
        Object source = event.getSource();
        if (source instanceof JTable) {
            JTable table = (JTable) source;
            int row = table.rowAtPoint(event.getPoint());
            int selectedRow = table.getSelectedRow();
            // Both calls return -1 off the rows or with no selection, so a double click below the
            // last row, with nothing selected, still fires.
            if (row == selectedRow) {
                doActionPerform();
            }
        }
    }

    /**
     * 双击行触发
     */
    public void doActionPerform() {

    }

    /**
     * Java calls this only if the listener is also added as a MouseMotionListener.
     */
    public void mouseMoved(MouseEvent mouseEvent) {
        possiblySwitchEditors(mouseEvent);
    }
    public void mouseEntered(MouseEvent mouseEvent) {
        possiblySwitchEditors(mouseEvent);
    }
    public void mouseExited(MouseEvent mouseEvent) {
        possiblySwitchEditors(mouseEvent);
    }
    protected void possiblySwitchEditors(MouseEvent mouseEvent) {
        Point point = mouseEvent.getPoint();
        int row = table.rowAtPoint(point);
        int col = table.columnAtPoint(point);

        // Nothing to do if this cell is already being edited.
        if ((row == table.getEditingRow()) && (col == table.getEditingColumn())) {
            return;
        }
        // If there's a valid row and column, edit it.
        // Explicitly ask the table to adjust its focus.
        if ((row != -1) && (col != -1) && table.isCellEditable(row, col)) {
            table.requestFocus();
            table.editCellAt(row, col);
        }
    }
}
