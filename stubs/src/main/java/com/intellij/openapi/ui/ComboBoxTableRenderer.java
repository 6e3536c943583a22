// Stand-in for the host's table cell renderer of a combo box column: the cell's value shown as a label.
package com.intellij.openapi.ui;

import javax.swing.table.DefaultTableCellRenderer;

public class ComboBoxTableRenderer<T> extends DefaultTableCellRenderer {
    public ComboBoxTableRenderer(T[] values) {
    }
}
