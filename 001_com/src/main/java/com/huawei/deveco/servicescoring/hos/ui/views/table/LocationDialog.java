/*
 * Creates a hidden dialog positioned relative to a given panel, for use as an anchor by callers,
 * and disposes it when close is called.
 */
package com.huawei.deveco.servicescoring.hos.ui.views.table;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Path Location Dialog
 */
public class LocationDialog extends JDialog {
    private static final long serialVersionUID = -2768250735088135589L;

    /**
     * Show Location Dialog
     * @param jPanel JPanel
     * @return LocationDialog
     */
    public static LocationDialog showLocationDialog(JPanel jPanel) {
        LocationDialog locationDialog = new LocationDialog();
        locationDialog.setLocationRelativeTo(jPanel);
        // The dialog stays hidden; only its position and existence are used.
        locationDialog.setVisible(false);
        return locationDialog;
    }

    public void close() {
        dispose();
    }
}
