/*
 * Stand-in for the host's type-to-find of a table: no keys are typed here, so it only marks the table.
 */
package com.intellij.ui;

import javax.swing.JTable;

public class TableSpeedSearch {
    public TableSpeedSearch(JTable table) {
    }
}
