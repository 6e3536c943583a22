// Stand-in for the host's base of a table cell editor: a Swing cell editor that keeps its listeners.
package com.intellij.util.ui;

import javax.swing.AbstractCellEditor;
import javax.swing.table.TableCellEditor;

public abstract class AbstractTableCellEditor extends AbstractCellEditor implements TableCellEditor {
}
