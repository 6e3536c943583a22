/*
 * Stand-in for the host's table helpers: a check-box column as narrow as a check box.
 */
package com.intellij.ui;

import javax.swing.JCheckBox;
import javax.swing.table.TableColumn;

public final class TableUtil {
    private TableUtil() {
    }

    public static void setupCheckboxColumn(TableColumn column, int additionalWidth) {
        int width = new JCheckBox().getPreferredSize().width + additionalWidth;
        column.setMaxWidth(width);
        column.setPreferredWidth(width);
        column.setMinWidth(width);
    }
}
