/*
 * Base for text columns in the device table: subclasses supply valueOf, and this class supplies
 * sorting, a fixed width and one shared renderer. The comparator orders devices by their column
 * text, case-sensitively, and places a null device first. Each cell is drawn as a new padded
 * label, which is highlighted only on the table's selected row.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is the base class for the columns that show text information in the device table.
 *
 */
public abstract class DeviceColumnInfo extends ColumnInfo<Device, String> {

    @Nullable
    @Override
    public Comparator<Device> getComparator() {
        return new Comparator<Device>() {
            @Override
            public int compare(Device d1, Device d2) {
                if (d1 == null) {
                    return -1;
                }

                if (d2 == null) {
                    return 1;
                }

                // false is the ignore-case flag, so "B" sorts before "b".
                return StringUtil.compare(valueOf(d1), valueOf(d2), false); // Case sensitive
            }
        };
    }

    private final int myWidth;

    protected DeviceColumnInfo(String name) {
        // -1 is the value ColumnInfo returns by default when no width is set.
        this(name, -1);
    }

    protected DeviceColumnInfo(@NotNull String name, int width) {
        super(name);
        myWidth = width;
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(Device device) {
        // The same renderer serves every device because it keeps no per-row state.
        return myRenderer;
    }

    @Override
    public int getWidth(JTable table) {
        return myWidth;
    }

    /**
     * 10-pixel empty border on all sides, scaled by JBUI.
     */
    private final Border myBorder = JBUI.Borders.empty(10);

    private final TableCellRenderer myRenderer = new TableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            String text = "";
            // Values that are not strings render as empty text.
            if (value instanceof String) {
                text = (String) value;
            }
            JBLabel label  = new JBLabel(text);
            label.setBorder(myBorder);
            // Unselected labels stay non-opaque, so the table's own background shows through.
            if (table.getSelectedRow() == row) {
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
                label.setOpaque(true);
            }
            return label;
        }
    };
}
