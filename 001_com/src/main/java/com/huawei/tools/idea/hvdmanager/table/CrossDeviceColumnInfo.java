/*
 * Draws a table column whose cell lists every device in a chain of HvdInfo objects linked through
 * getNextHvdInfo. getRenderer hands the row's HvdInfo, which valueOf returns unchanged, to a new
 * CrossDeviceCellRender. That renderer walks the chain once when it is built and fills a panel
 * with one label per device, showing its name and an icon chosen by its device type. When painted,
 * the renderer makes the row taller for chains of three or more devices and applies selection or
 * normal colours; sorting and width come from CrossHvdColumnInfo.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.tools.idea.hvdmanager.utils.HvdWizardUtils;
import com.huawei.utils.HvdBundle;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * Cross Device ColumnInfo
 *
 */
public class CrossDeviceColumnInfo extends CrossHvdColumnInfo {
    /**
     * Get CrossDeviceCellRender
     *
     * @param hvdInfo HvdInfo
     * @return CrossDeviceCellRender
     */
    private CrossDeviceCellRender getCellRenderer(final HvdInfo hvdInfo) {
        // A new renderer is built on every call, so its labels match the chain as it is at that
        // moment and nothing is cached between rows.
        return new CrossDeviceCellRender(hvdInfo);
    }

    /**
     * Cross device cell rendering class
     *
     */
    private static class CrossDeviceCellRender extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -311122085581452L;
        /**
         * Unscaled height given to each device in a tall row; four devices ask for 4 * 28 = 112
         * before JBUI scaling.
         */
        private static final int EACH_DEVICE_ROW_HEIGHT = 28;
        /**
         * Chains of one or two devices keep the table's own row height; only three or more cause a
         * resize.
         */
        private static final int DEVICE_COUNT_THRESHOLD = 2;
        private final JPanel panel;
        /**
         * Set from the chain length, so it becomes 0 when the head passed in is null.
         */
        private int deviceCount = 1;

        /**
         * Cross device cell rendering class Constructor
         *
         * @param hvdInfo HvdInfo
         */
        public CrossDeviceCellRender(final HvdInfo hvdInfo) {
            List<HvdInfo> devceList = new ArrayList<>();
            setCell(hvdInfo, devceList);
            deviceCount = devceList.size();
            // Because the row count is nonzero, GridLayout ignores the column count and works out
            // columns from the number of components, so n labels fill n rows of one column each.
            panel = new JPanel(new GridLayout(deviceCount, 2, 0, 0));
            // The panel must be opaque, or the backgrounds set at paint time would not be drawn.
            panel.setOpaque(true);
            for (HvdInfo info : devceList) {
                JLabel jLabel = new JLabel("  " + info.getName());
                jLabel.setIcon(getDeviceClassIconPair(info));
                jLabel.setBorder(HvdUtil.createBorder(0, 12, 0, 0));
                jLabel.setFont(HvdWizardUtils.SansFont.SANS_16.getFont());
                panel.add(jLabel);
            }
        }

        /**
         * Get TableCellRenderer Component
         *
         * @param table     JTable
         * @param value     Object
         * @param isSelected boolean
         * @param hasFocus  boolean
         * @param row       int
         * @param column    int
         * @return Component
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            if (value != null && value instanceof HvdInfo) {
                // The row is only resized when the scaled target differs from its current height,
                // so setRowHeight is not called again on every repaint once the row fits.
                if (((JBUI.scale(deviceCount * EACH_DEVICE_ROW_HEIGHT) != (table.getRowHeight(row)))
                        && (deviceCount > DEVICE_COUNT_THRESHOLD))) {
                    table.setRowHeight(row, JBUI.scale(deviceCount * EACH_DEVICE_ROW_HEIGHT));
                }
                // Selection colours are used only when this row equals getSelectedRow, the first
                // selected row; the isSelected flag is not read here.
                if (table.getSelectedRow() == row) {
                    panel.setForeground(table.getSelectionForeground());
                    panel.setBackground(table.getSelectionBackground());
                } else {
                    panel.setBackground(table.getBackground());
                    panel.setForeground(table.getForeground());
                }
                return panel;
            }
            // For any value that is not an HvdInfo, the panel is returned with the colours it was
            // last given.
            return panel;
        }

        /**
         * setCell
         *
         * @param hvdInfo HvdInfo
         * @param list    List<HvdInfo>
         */
        private void setCell(HvdInfo hvdInfo, List<HvdInfo> list) {
            // A null next link ends the chain; recursion depth equals the chain length.
            if (hvdInfo == null) {
                return;
            }
            list.add(hvdInfo);
            setCell(hvdInfo.getNextHvdInfo(), list);
        }

        /**
         * Get device class icon
         *
         * @param hvdInfo HvdInfo
         * @return Icon
         */
        Icon getDeviceClassIconPair(final HvdInfo hvdInfo) {
            String type = hvdInfo.getDeviceType();
            Icon icon = HvdUtil.getIconByCode(type);
            // Device types with no matching icon code fall back to the phone icon.
            if (icon == null) {
                return HvdIconPair.DEVICE_TYPE_PHONE.getIcon();
            }
            return icon;
        }
    }

    /**
     * Constructor
     */
    public CrossDeviceColumnInfo() {
        // A width of -1 is passed on unchanged and reported as is by getWidth.
        this(-1);
    }

    /**
     * Constructor
     *
     * @param width int
     */
    public CrossDeviceColumnInfo(final int width) {
        super(HvdBundle.message("hvddisplaylist.table.device.column.device"), width);
    }

    /**
     * Override valueOf
     *
     * @param hvdInfo HvdInfo
     * @return HvdInfo
     */
    @Override
    public HvdInfo valueOf(final HvdInfo hvdInfo) {
        // Returning the row object itself lets both the renderer and the name comparator see the
        // whole chain head.
        return hvdInfo;
    }

    /**
     * Override getRenderer
     *
     * @param hvdInfo HvdInfo
     * @return TableCellRenderer
     */
    @Nullable
    @Override
    public TableCellRenderer getRenderer(final HvdInfo hvdInfo) {
        return getCellRenderer(hvdInfo);
    }
}
