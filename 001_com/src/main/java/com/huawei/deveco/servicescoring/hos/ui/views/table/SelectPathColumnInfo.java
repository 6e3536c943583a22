/*
 * Abstract table column whose cells are drawn by a fresh SelectPathCellRender built from each
 * row's string, with a fixed width that ignores the table passed to getWidth; subclasses supply
 * valueOf.
 */
package com.huawei.deveco.servicescoring.hos.ui.views.table;

import com.intellij.util.ui.ColumnInfo;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SelectPathColumnInfo extends ColumnInfo<String, String> {
    private final int myWidth;

    protected SelectPathColumnInfo(String name) {
        this(name, -1);
    }

    protected SelectPathColumnInfo(@NotNull String name, int width) {
        super(name);
        myWidth = width;
    }

    @Override
    @Nullable
    public TableCellRenderer getRenderer(String item) {
        // A new renderer is made per call because each renderer's text field is filled from its
        // item when it is constructed.
        return new SelectPathCellRender(item);
    }

    public int getWidth(JTable table) {
        return myWidth;
    }
}
