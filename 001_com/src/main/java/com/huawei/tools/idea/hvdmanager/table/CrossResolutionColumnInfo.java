/*
 * Draws a table column that stacks the screen resolution of each device in a chain of HvdInfo
 * objects linked through getNextHvdInfo. getRenderer hands the row's HvdInfo, which valueOf
 * returns unchanged, to a new CrossResolutionCellRender. That renderer collects one resolution
 * string per device when it is built and lays them out as labels in a single column. When painted
 * it grows the row for three or more devices and applies selection or normal colours; sorting and
 * width come from CrossHvdColumnInfo.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdWizardUtils;
import com.huawei.utils.HvdBundle;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.Nullable;

/**
 * Cross Resolution ColumnInfo
 *
 */
public class CrossResolutionColumnInfo extends CrossHvdColumnInfo {
    /**
     * getCellRenderer
     *
     * @param hvdInfo HvdInfo
     * @return CrossResolutionCellRender
     */
    private CrossResolutionCellRender getCellRenderer(final HvdInfo hvdInfo) {
        // A fresh renderer is made for each request, so the labels follow the chain as it stands
        // right then.
        return new CrossResolutionCellRender(hvdInfo);
    }

    /**
     * Cross resolution cell render class
     *
     */
    private static class CrossResolutionCellRender extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -388271135623234L;
        /**
         * Unscaled height per resolution line; three devices ask for 3 * 28 = 84 before JBUI
         * scaling.
         */
        private static final int EACH_DEVICE_ROW_HEIGHT = 28;
        private static final int DEVICE_COUNT_THRESHOLD = 2;
        private final JPanel panel;
        /**
         * Set to the number of collected resolutions, which is 0 when the head passed in is null.
         */
        private int deviceCount = 1;

        /**
         * Cross resolution CellRender Constructor
         *
         * @param hvdInfo HvdInfo
         */
        public CrossResolutionCellRender(final HvdInfo hvdInfo) {
            // Holds one resolution string per chain node, in chain order, so the lines line up
            // with the device column built the same way.
            List<String> devceList = new ArrayList<>();
            setCell(hvdInfo, devceList);
            deviceCount = devceList.size();
            // One grid row per resolution, so each device's value gets its own line.
            panel = new JPanel(new GridLayout(deviceCount, 1, 0, 0));
            panel.setOpaque(true);
            for (String resolution : devceList) {
                JLabel jLabel = new JLabel(resolution);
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
                // The row is only resized for three or more devices, and only when its height
                // differs from the scaled target, so repaints of a row that already fits change
                // nothing.
                if (((JBUI.scale(deviceCount * EACH_DEVICE_ROW_HEIGHT) != (table.getRowHeight(row)))
                        && (deviceCount > DEVICE_COUNT_THRESHOLD))) {
                    table.setRowHeight(row, JBUI.scale(deviceCount * EACH_DEVICE_ROW_HEIGHT));
                }
                // Unlike the device column, this one follows the isSelected flag passed by the
                // table.
                if (isSelected) {
                    panel.setBackground(table.getSelectionBackground());
                    panel.setForeground(table.getSelectionForeground());
                } else {
                    panel.setBackground(table.getBackground());
                    panel.setForeground(table.getForeground());
                }

                return panel;
            }
            // Values that are not an HvdInfo get the panel unchanged, with the colours it was last
            // given.
            return panel;
        }

        /**
         * setCell
         *
         * @param hvdInfo HvdInfo
         * @param list    List<String>
         */
        private void setCell(HvdInfo hvdInfo, List<String> list) {
            // A null next link ends the recursion, which runs once per device in the chain.
            if (hvdInfo == null) {
                return;
            }
            // The value from getResolution is added as it is, with no check for null or empty.
            list.add(hvdInfo.getResolution());
            setCell(hvdInfo.getNextHvdInfo(), list);
        }
    }

    /**
     * Constructor
     */
    public CrossResolutionColumnInfo() {
        // The default width is -1, which getWidth reports unchanged.
        this(-1);
    }

    /**
     * Constructor
     *
     * @param width int
     */
    public CrossResolutionColumnInfo(final int width) {
        super(HvdBundle.message("table.column.resolution"), width);
    }

    /**
     * Override valueOf
     *
     * @param hvdInfo HvdInfo
     * @return HvdInfo
     */
    @Nullable
    @Override
    public HvdInfo valueOf(final HvdInfo hvdInfo) {
        // The whole HvdInfo is the cell value, so the renderer can walk the chain from its head.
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
