/*
 * Stand-in for the host's table model whose rows a toolbar adds, removes and moves.
 */
package com.intellij.util.ui;

public interface EditableModel {
    void addRow();

    void removeRow(int index);

    void exchangeRows(int oldIndex, int newIndex);

    boolean canExchangeRows(int oldIndex, int newIndex);
}
