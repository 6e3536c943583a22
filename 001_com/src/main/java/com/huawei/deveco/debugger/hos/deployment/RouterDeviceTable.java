/*
 * A JTable that repaints itself after every model change and keeps its header columns in a fixed
 * order with centred titles.
 */
package com.huawei.deveco.debugger.hos.deployment;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * The RouterDeviceTable class inherits JTable and rewrites some components
 */
public class RouterDeviceTable extends JTable {
    @Override
    public void tableChanged(TableModelEvent event) {
        super.tableChanged(event);
        // Repaints the whole table after each model event so replaced rows show at once.
        repaint();
    }

    @Override
    public JTableHeader getTableHeader() {
        JTableHeader tableHeader = super.getTableHeader();
        // Column reordering is switched off every time the header is fetched, so columns keep the
        // order of the model's titles.
        tableHeader.setReorderingAllowed(false);
        // Titles are only centred when the header uses a DefaultTableCellRenderer; otherwise the
        // header renderer is left unchanged.
        if (tableHeader.getDefaultRenderer() instanceof DefaultTableCellRenderer) {
            DefaultTableCellRenderer hr = (DefaultTableCellRenderer)tableHeader.getDefaultRenderer();
            hr.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return tableHeader;
    }
}
