/*
 * Provides the device-type icon column. valueOf maps a device's type code to an icon through
 * HvdUtil.getIconByCode, falling back to the phone icon when no icon is found. Every row is drawn
 * by one shared static renderer, which builds a fresh padded, left-aligned label for each Icon
 * value and an empty label otherwise. The column width is fixed at construction, defaulting to 50
 * scaled pixels.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.scale.JBUIScale;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * table列-类型图标
 */
public class NewHvdIconColumnInfo extends ColumnInfo<HvdInfo, Icon> {
    /**
     * Shared by all instances and rows. It creates a new label on each call, so no state carries
     * over between cells.
     */
    private static final TableCellRenderer OUR_ICON_RENDERER = new DefaultTableCellRenderer() {
        private static final long serialVersionUID = -311187085581452L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object o, boolean selected, boolean hasFocus,
            int row, int column) {
            if (o instanceof Icon) {
                JBLabel label = new JBLabel((Icon) o);
                // Highlights every selected row, including when several rows are selected.
                if (table.isRowSelected(row)) {
                    label.setForeground(table.getSelectionForeground());
                    label.setBackground(table.getSelectionBackground());
                    // Opacity is needed for the selection background to be painted. Unselected
                    // labels stay transparent and show the table's own background.
                    label.setOpaque(true);
                }
                label.setBorder(JBUI.Borders.empty(10));
                label.setHorizontalAlignment(SwingConstants.LEFT);
                return label;
            }
            // Any non-Icon value, null included, gives an empty label.
            return new JLabel();
        }

    };

    private final int myWidth;

    /**
     * 使用默认列宽
     *
     * @param name 列名。
     */
    public NewHvdIconColumnInfo(String name) {
        // JBUIScale.scale makes the default width follow the IDE's UI scale factor.
        this(name, JBUIScale.scale(50));
    }

    public NewHvdIconColumnInfo(String name, int width) {
        super(name);
        myWidth = width;
    }

    /**
     * 根据设备类型获取icon。
     *
     * @param info 设备信息实体
     * @return icon
     */
    Icon getDeviceClassIconPair(HvdInfo info) {
        // info must be non-null, since its type is read without a check.
        String type = info.getDeviceType();
        Icon icon = HvdUtil.getIconByCode(type);

        if (icon == null) {
            // An unknown or unmapped type code falls back to the phone icon, in the current
            // theme's variant.
            return HvdIconPair.DEVICE_TYPE_PHONE.getIcon();
        }

        return icon;
    }

    @Override
    public Icon valueOf(HvdInfo hvdInfo) {
        return getDeviceClassIconPair(hvdInfo);
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(HvdInfo hvdInfo) {
        return OUR_ICON_RENDERER;
    }

    @Override
    public int getWidth(JTable table) {
        // The table argument is ignored; the width is always the value fixed at construction.
        return myWidth;
    }
}
