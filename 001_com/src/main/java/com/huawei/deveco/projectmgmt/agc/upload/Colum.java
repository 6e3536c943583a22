/*
 * Base column for the upload tables. Each row value is the item itself and the width is fixed.
 * Both the renderer and the editor come from getCell(getAttr(item)), so a Cell must serve as a
 * TableCellRenderer and as a TableCellEditor.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

import com.intellij.util.ui.ColumnInfo;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * Colum for customize the column on TableWithGridView
 */
abstract class Colum<T,S,O> extends ColumnInfo<T, T> {
    final int width;

    public Colum(String name, int width) {
        super(name);
        this.width = width;
    }

    @Nullable
    @Override
    public T valueOf(T item) {
        return item;
    }

    @Override
    public int getWidth(JTable table) {
        return width;
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(T s) {
        // Subclasses pick the attribute with getAttr and wrap it with getCell.
        return getCell(getAttr(s));
    }

    @Nullable
    @Override
    public TableCellEditor getEditor(T s) {
        return getCell(getAttr(s));
    }

    public abstract Cell<S> getCell(O attr);

    public abstract O getAttr(T item);
}
