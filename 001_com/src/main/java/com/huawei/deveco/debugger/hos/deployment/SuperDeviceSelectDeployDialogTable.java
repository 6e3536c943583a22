/*
 * JTable for the device picker that repaints after each model change event, so edits to the stored
 * cell components show at once.
 */
package com.huawei.deveco.debugger.hos.deployment;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public class SuperDeviceSelectDeployDialogTable extends JTable {
    private static final long serialVersionUID = 1317463258073911607L;

    @Override
    public void tableChanged(TableModelEvent event) {
        super.tableChanged(event);
        repaint();
    }
}
