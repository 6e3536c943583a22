/*
 * Gives tables of code-check error rows a shared look and a toolbar panel. setTable sets the
 * empty-state text, row height, header behaviour and column resizing. createPanel wraps the table
 * in a ToolbarDecorator panel with the add, remove, up and down actions all disabled.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.huawei.tools.idea.codecheck.model.CodeMarsResult;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.TableView;

import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

/**
 * Table util
 */
public final class TableUtil {
    private TableUtil() {

    }

    /**
     * Set table()
     *
     * @param tableView tableView
     * @param emptyText emptyText
     */
    public static void setTable(@NotNull TableView<CodeMarsResult.ErrorModle> tableView, @NotNull String emptyText) {
        // Throws a NullPointerException with this message when given a null table, despite the
        // annotation.
        Objects.requireNonNull(tableView, "tableView should not be null");
        tableView.getEmptyText().setText(emptyText);
        // Row height is fixed at 25 pixels.
        tableView.setRowHeight(25);
        tableView.getTableHeader().setVisible(true);
        // Users cannot reorder columns by dragging the header.
        tableView.getTableHeader().setReorderingAllowed(false);
        tableView.setEnabled(true);
        tableView.setDragEnabled(false);
        tableView.setAutoscrolls(true);
        // Width changes are spread across all columns.
        tableView.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
    }

    /**
     * Create toolbarDecorator
     *
     * @param tableView tableView
     * @return jPanel
     */
    public static JPanel createPanel(@NotNull TableView<CodeMarsResult.ErrorModle> tableView) {
        ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(tableView);
        toolbarDecorator.disableAddAction();
        toolbarDecorator.disableRemoveAction();
        toolbarDecorator.disableUpAction();
        toolbarDecorator.disableDownAction();
        // The returned panel holds the table and is what gets placed in the layout.
        return toolbarDecorator.createPanel();
    }
}
