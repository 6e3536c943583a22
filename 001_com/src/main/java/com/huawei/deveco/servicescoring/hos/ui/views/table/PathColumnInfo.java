/*
 * Describes the path column for IntelliJ list tables, giving a fixed width, a comparator built on
 * valueOf, and a new HapPathCellRender for each path asked for. Subclasses supply valueOf, which
 * the comparator uses for ordering.
 */
package com.huawei.deveco.servicescoring.hos.ui.views.table;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.ColumnInfo;

import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column info for hap paths, rendered with HapPathCellRender
 */
public abstract class PathColumnInfo extends ColumnInfo<String, String> {
    private final int myWidth;

    /**
     * The width is returned unchanged by getWidth, and -1 is passed through as given.
     */
    protected PathColumnInfo(@NotNull String name, int width) {
        super(name);
        this.myWidth = width;
    }

    /**
     * Defaults the width to -1.
     */
    protected PathColumnInfo(String name) {
        this(name, -1);
    }

    @Nullable
    @Override
    public Comparator<String> getComparator() {
        // A null on the left sorts first, even when both are null, and a null only on the right
        // sorts last; otherwise the valueOf results are compared with case counting, since
        // ignoreCase is false.
        return new Comparator<String>() {
            @Override
            public int compare(String path, String newPath) {
                if (path == null) {
                    return -1;
                }
                if (newPath == null) {
                    return 1;
                }

                return StringUtil.compare(valueOf(path), valueOf(newPath), false);
            }
        };
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(String string) {
        // Each call builds a fresh renderer carrying the given string as the text of its field.
        return new HapPathCellRender(string);
    }

    @Override
    public int getWidth(JTable table) {
        return this.myWidth;
    }
}
