/*
 * A JTable that repaints itself after every model change, once the superclass has handled the
 * event.
 */
package com.huawei.deveco.hos.testframework.config;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

public class CrossDeviceSelectDeployDialogTable extends JTable {

    private static final long serialVersionUID = 1317463258073911607L;

    @Override
    public void tableChanged(TableModelEvent e) {
        super.tableChanged(e);
        repaint();
    }

}
