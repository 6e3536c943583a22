/*
 * Renders emulator lists as a sortable, single-selection table whose columns depend on the mode:
 * local emulator, cross device, or remote. setTableMode and hideIconColumn/showIconColumn only
 * record the wanted layout and raise changeColumnFlag. The next setItems applies the layout on the
 * event thread before loading the rows, and releases cached renderers of the mode's columns.
 * initTable must run first because it creates the model; dispose releases the columns and nulls
 * the model so that queued setItems tasks no longer touch it. Custom renderers add padding to
 * cells and sort-direction icons to headers.
 */
package com.huawei.tools.idea.hvdmanager.table;

import com.huawei.tools.idea.hvdmanager.HvdInfoProvider;
import com.huawei.tools.idea.hvdmanager.model.HvdInfo;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdWizardUtils;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.Gray;
import com.intellij.ui.JBColor;
import com.intellij.ui.table.TableView;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.ListTableModel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * 模拟器信息列表
 *
 */
public class HvdInfoTable extends TableView<HvdInfo> implements Disposable {
    private static final long serialVersionUID = -3898651551234576L;
    /**
     * Width passed to the type (icon) column.
     */
    private static final int TYPE_HVD_ICON_COLUMN_WIDTH = 85;
    /**
     * Passed only to the local actions column; the remote and cross action columns are built
     * without it.
     */
    private static final int NUMBER_LOCAL_ACTION_SHOW = 4;
    private final transient NewHvdActionsColumnInfo localActionsColumn;
    /**
     * myMode and isHideIconColumn are compared with their previous values in setTableMode.
     * changeColumnFlag starts true so that the first setItems after initTable installs columns.
     */
    private HvdMode myMode;
    private boolean isHideIconColumn = false;
    private boolean oldHideColumn = false;
    private boolean changeColumnFlag = true;
    private final NewHvdActionsColumnInfo remoteEmulatorActionsColumn;
    private final NewHvdActionsColumnInfo remoteCrossActionColumn;
    private final NewHvdDeviceNameColumnInfo hvdLocalDeviceNameColumnInfo;
    private final NewHvdSizeColumnInfo newHvdSizeColumnInfo;
    /**
     * One column array per mode. Element 0 of each is the shared icon column, which the hide
     * option drops.
     */
    private transient ColumnInfo[] localColumnInfos;
    private transient ColumnInfo[] remoteColumnInfos;
    private transient ColumnInfo[] crossColumnInfos;

    private transient ListTableModel<HvdInfo> tableModel;

    /**
     * HvdTable构造函数
     *
     * @param hvdInfoProvider hvdInfo提供
     */
    public HvdInfoTable(HvdInfoProvider hvdInfoProvider) {
        NewHvdIconColumnInfo typeHvdIconColumnInfo = new NewHvdIconColumnInfo(HvdBundle.message("table.column.type"),
            TYPE_HVD_ICON_COLUMN_WIDTH);
        hvdLocalDeviceNameColumnInfo = new NewHvdDeviceNameColumnInfo(hvdInfoProvider);
        NewHvdColumnInfo hvdRemoteDeviceNameColumnInfo = new NewHvdColumnInfo.DeviceNameColumn();
        NewHvdColumnInfo hvdStatusColumnInfo = new NewHvdColumnInfo.RemoteStatusColumn();
        NewHvdColumnInfo hvdLocalStatusColumnInfo = new NewHvdColumnInfo.LocalStatusColumn();
        NewHvdColumnInfo densityHvdColumnInfo = new NewHvdColumnInfo.DensityColumn();
        NewHvdColumnInfo resolutionHvdColumnInfo = new NewHvdColumnInfo.ResolutionColumn();
        NewHvdColumnInfo apiHvdColumnInfo = new NewHvdColumnInfo.ApiColumn();
        NewHvdColumnInfo cpuHvdColumnInfo = new NewHvdColumnInfo.CpuArchColumn();
        localActionsColumn = new NewHvdActionsColumnInfo(hvdInfoProvider, HvdMode.LOCAL_EMULATOR,
                NUMBER_LOCAL_ACTION_SHOW);
        remoteEmulatorActionsColumn = new NewHvdActionsColumnInfo(hvdInfoProvider, HvdMode.REMOTE_EMULATOR);
        remoteCrossActionColumn = new NewHvdActionsColumnInfo(hvdInfoProvider, HvdMode.CROSS_DEVICE);
        newHvdSizeColumnInfo = new NewHvdSizeColumnInfo();
        // The local layout has 8 columns, while the remote and cross layouts have 7 each. All
        // three share the icon, API and CPU columns.
        localColumnInfos = new ColumnInfo[] {typeHvdIconColumnInfo, hvdLocalDeviceNameColumnInfo, densityHvdColumnInfo,
            apiHvdColumnInfo, cpuHvdColumnInfo, newHvdSizeColumnInfo, hvdLocalStatusColumnInfo, localActionsColumn};
        remoteColumnInfos = new ColumnInfo[] {typeHvdIconColumnInfo, hvdRemoteDeviceNameColumnInfo,
            resolutionHvdColumnInfo, apiHvdColumnInfo, cpuHvdColumnInfo, hvdStatusColumnInfo,
            remoteEmulatorActionsColumn};
        crossColumnInfos = new ColumnInfo[] {typeHvdIconColumnInfo, new CrossDeviceColumnInfo(),
            new CrossResolutionColumnInfo(), apiHvdColumnInfo, cpuHvdColumnInfo,
            new NewHvdColumnInfo.RemoteCrossDeviceStatusColumn(), remoteCrossActionColumn};
    }

    /**
     * 初始化Table属性和内容
     */
    public void initTable(HvdMode mode) {
        // The mode is recorded before the model exists. The model below starts with no columns,
        // which the first setItems fills in from the mode.
        setTableMode(mode);
        // 设置表格头部
        JTableHeader tableHeader = getTableHeader();
        // Header height is fixed at 32 pixels; the width is taken from the header's current width.
        tableHeader.setPreferredSize(new Dimension(tableHeader.getWidth(), 32));

        // 设置单元格的渲染器
        setDefaultRenderer(Object.class, new MyRenderer(getDefaultRenderer(Object.class)));
        tableHeader.setDefaultRenderer(new MyHeaderRenderer(tableHeader.getDefaultRenderer()));
        // 禁止拖动移位
        tableHeader.setReorderingAllowed(false);
        tableHeader.setFont(HvdWizardUtils.SansFont.SANS_16.getFont());

        // 设置表格单元格
        setShowGrid(false);
        setShowVerticalLines(false);
        setShowHorizontalLines(true);
        setIntercellSpacing(new Dimension(0, 1));
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // 设置表格主题色
        setGridColor(new JBColor(Gray._220, Gray._100));
        setBackground(JBUI.CurrentTheme.List.BACKGROUND);
        setFont(HvdWizardUtils.SansFont.SANS_16.getFont());
        tableModel = new ListTableModel<>(new ColumnInfo[] {});
        tableModel.setSortable(true);
        setModelAndUpdateColumns(tableModel);
    }

    /**
     * 设置表格模式
     *
     * @param mode mode
     */
    public void setTableMode(HvdMode mode) {
        // For example, calling this again with LOCAL_EMULATOR and no change to hiding gives
        // sameFlag true and leaves the flag alone. Switching to CROSS_DEVICE sets the flag. The
        // flag is only ever cleared in setItems.
        boolean sameFlag = myMode == mode && oldHideColumn == isHideIconColumn;
        myMode = mode;
        oldHideColumn = isHideIconColumn;
        if (!sameFlag) {
            changeColumnFlag = true;
        }
    }

    /**
     * 设置表格数据
     *
     * @param items        items
     * @param selectedItem selectedItem
     */
    public void setItems(List<HvdInfo> items, Collection<HvdInfo> selectedItem) {
        // The update runs later on the event thread, so mode and hiding are read when it runs. The
        // last setTableMode before that point wins.
        ApplicationManager.getApplication().invokeLater(() -> {
            // tableModel is null before initTable and after dispose. In that state the column
            // change is skipped and the flag stays set.
            if (changeColumnFlag && tableModel != null) {
                changeColumnFlag = false;
                ColumnInfo[] currentColumnInfos;
                ColumnInfo[] columnInfos;
                // Any mode other than local and cross, including REMOTE_EMULATOR and
                // REMOTE_DEVICE, gets the remote columns.
                if (myMode == HvdMode.LOCAL_EMULATOR) {
                    columnInfos = localColumnInfos;
                } else {
                    if (myMode == HvdMode.CROSS_DEVICE) {
                        columnInfos = crossColumnInfos;
                    } else {
                        columnInfos = remoteColumnInfos;
                    }
                }

                // Example: the 8 local columns are copied from index 1 into a 7-element array,
                // dropping only the icon column.
                if (isHideIconColumn) {
                    currentColumnInfos = new ColumnInfo[columnInfos.length - 1];
                    System.arraycopy(columnInfos, 1, currentColumnInfos, 0, columnInfos.length - 1);
                } else {
                    currentColumnInfos = columnInfos;
                }
                tableModel.setColumnInfos(currentColumnInfos);
                // Action status is refreshed only after the local columns have just been
                // installed.
                if (myMode == HvdMode.LOCAL_EMULATOR) {
                    localActionsColumn.updateActionStatus();
                }
            }
            // On every call, the renderer caches of the current mode's columns are released, even
            // when the columns did not change. REMOTE_DEVICE shares the remote emulator actions
            // column.
            if (myMode == HvdMode.REMOTE_EMULATOR || myMode == HvdMode.REMOTE_DEVICE) {
                remoteEmulatorActionsColumn.releaseActionRenderer();
            } else {
                if (myMode == HvdMode.CROSS_DEVICE) {
                    remoteCrossActionColumn.releaseActionRenderer();
                } else {
                    if (myMode == HvdMode.LOCAL_EMULATOR) {
                        localActionsColumn.releaseActionRenderer();
                        hvdLocalDeviceNameColumnInfo.releaseRenderer();
                        newHvdSizeColumnInfo.releaseCache();
                    }
                }
            }
            if (tableModel != null) {
                tableModel.setItems(items);
            }
            // The selection is restored after the rows are replaced; an empty collection leaves
            // whatever selection the row update left.
            if (!selectedItem.isEmpty()) {
                setSelection(selectedItem);
            }
        });
    }

    /**
     * 获取模式
     *
     * @return 模式
     */
    public HvdMode getMode() {
        return myMode;
    }

    /**
     * 隐藏IconColumn
     */
    public void hideIconColumn() {
        // Hiding and showing only take effect on the next setItems, through the flag set in
        // setTableMode.
        isHideIconColumn = true;
        setTableMode(myMode);
    }

    /**
     * 显示IconColumn
     */
    public void showIconColumn() {
        isHideIconColumn = false;
        setTableMode(myMode);
    }

    @Override
    public void dispose() {
        Disposer.dispose(localActionsColumn);
        Disposer.dispose(remoteEmulatorActionsColumn);
        Disposer.dispose(remoteCrossActionColumn);
        Disposer.dispose(hvdLocalDeviceNameColumnInfo);
        Disposer.dispose(newHvdSizeColumnInfo);
        // Renderers are cleared and the model and column arrays are nulled. setItems tasks still
        // queued then skip the column and row updates.
        setDefaultRenderer(Object.class, null);
        getTableHeader().setDefaultRenderer(null);
        tableModel = null;
        localColumnInfos = null;
        remoteColumnInfos = null;
        crossColumnInfos = null;
    }

    private static class MyRenderer implements TableCellRenderer {
        private static final Border MY_BORDER = JBUI.Borders.empty(10);
        TableCellRenderer myDefaultRenderer;

        MyRenderer(TableCellRenderer renderer) {
            myDefaultRenderer = renderer;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row,
            int column) {
            Component rendererComponent = myDefaultRenderer.getTableCellRendererComponent(table, value, isSelected,
                hasFocus, row, column);
            // Padding of 10 on every side is applied to the delegate's component; a component that
            // is not a JComponent is replaced by an empty JLabel.
            if (rendererComponent instanceof JComponent) {
                JComponent result = (JComponent) rendererComponent;
                result.setBorder(MY_BORDER);
                return result;
            }
            return new JLabel();
        }
    }

    private static class MyHeaderRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -38986555594L;
        private static final Border MY_BORDER = JBUI.Borders.empty(10);
        TableCellRenderer myDefaultRenderer;

        MyHeaderRenderer(TableCellRenderer defaultRenderer) {
            myDefaultRenderer = defaultRenderer;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row,
            int column) {
            Component tableCellRendererComponent = myDefaultRenderer.getTableCellRendererComponent(
                table, value, isSelected, hasFocus, row, column);
            // Only a DefaultTableCellRenderer result is decorated: it gets padding, the header
            // text and the sort icon, with the text placed left of the icon.
            if (tableCellRendererComponent instanceof DefaultTableCellRenderer) {
                DefaultTableCellRenderer result = (DefaultTableCellRenderer) tableCellRendererComponent;

                result.setBorder(MY_BORDER);
                result.setText(value.toString());
                Optional<Icon> optionalIcon = getIcon(table, column);
                optionalIcon.ifPresent(result::setIcon);
                result.setHorizontalTextPosition(SwingConstants.LEFT);
                return result;
            }
            return new JLabel();
        }

        /**
         * Scans the sorter's keys for this column. Ascending or descending returns the matching
         * icon, any other order keeps scanning, and no sorter or no matching key gives an empty
         * result.
         */
        private Optional<Icon> getIcon(JTable table, int column) {
            RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
            if (rowSorter == null) {
                return Optional.empty();
            }
            for (RowSorter.SortKey sortKey : rowSorter.getSortKeys()) {
                if (sortKey.getColumn() == column) {
                    switch (sortKey.getSortOrder()) {
                        case ASCENDING:
                            return Optional.of(HvdIconPair.SORT_ASC_DEFAULT.getIcon());
                        case DESCENDING:
                            return Optional.of(HvdIconPair.SORT_DESC_DEFAULT.getIcon());
                        default:
                    }
                }
            }
            return Optional.empty();
        }
    }
}
