/*
 * Table model for the picker, whose rows are lists of cell objects: a JCheckBox, a
 * ModulesComboBox, a DeviceEntity and a device type string. getValueAt turns column 2 into a
 * centered label with the serial and column 3 into a centered label with a type icon. Columns 0
 * and 1 return the stored components for the picker's renderers and editors. setValueAt mirrors a
 * checkbox into the table's row selection and then fires a cell update.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.android.tools.idea.run.AndroidDevice;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.ResourceLoader;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class SuperDeviceSelectDeployDialogTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 4252301823835271463L;
    /**
     * Row data held by reference; the picker's editors read it through getData.
     */
    private List<List<Object>> data;
    private List<String> title;
    private SuperDeviceSelectDeployDialogTable myTable;

    SuperDeviceSelectDeployDialogTableModel(List<List<Object>> data, List<String> title,
                                            SuperDeviceSelectDeployDialogTable table) {
        this.data = data;
        this.title = title;
        myTable = table;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    public List<String> getTitle() {
        return title;
    }

    public void setTitle(List<String> title) {
        this.title = title;
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        // Fixed at four whatever the title list holds, matching the four cells in each row.
        return 4;
    }

    @Override
    public String getColumnName(int column) {
        // Columns past the end of the title list get an empty name.
        return column < title.size() ? title.get(column) : "";
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only the checkbox column and the combo box column are editable.
        return !(columnIndex == 2 || columnIndex == 3);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 3) {
            // The empty string is passed as the fallback, and any type not listed below, the empty
            // string included, gets the phone icon. Example: "tablet" gets the pad icon and
            // "smartwatch" gets the watch icon.
            String deviceType = DebuggerUtils.getData(data, rowIndex, columnIndex, "");
            Icon icon = null;
            switch (deviceType) {
                case "tv":
                    icon = ResourceLoader.TV;
                    break;
                case "watch":
                case "smartwatch":
                case "wearable":
                    icon = ResourceLoader.WATCH;
                    break;
                case "tablet":
                    icon = ResourceLoader.PAD;
                    break;
                default:
                    icon = ResourceLoader.PHONE;
                    break;
            }
            JLabel label = new JLabel();
            label.setText(deviceType);
            label.setIcon(icon);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setIconTextGap(8);
            return label;
        }
        if (columnIndex == 2) {
            // A null entity falls through to the raw cell value at the end of the method.
            DeviceEntity deviceEntity = (DeviceEntity) DebuggerUtils.getData(data, rowIndex, columnIndex);
            if (deviceEntity != null){
                AndroidDevice androidDevice = deviceEntity.getAndroidDevice();
                String deviceStr = androidDevice != null ? androidDevice.getSerial() : null;
                JLabel deviceLabel = new JLabel(deviceStr);
                deviceLabel.setHorizontalAlignment(SwingConstants.CENTER);
                return deviceLabel;
            }
        }
        return DebuggerUtils.getData(data, rowIndex, columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Nothing is written into data, since the editors already changed the stored component in
        // place; only the row selection changes and a cell update is fired.
        if (value instanceof JCheckBox) {
            JCheckBox jCheckBox = (JCheckBox) value;
            if (jCheckBox.isSelected()) {
                myTable.removeRowSelectionInterval(rowIndex, rowIndex);
                myTable.addRowSelectionInterval(rowIndex, rowIndex);
            } else {
                myTable.removeRowSelectionInterval(rowIndex, rowIndex);
            }
        }
        this.fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // The class comes from row 0's value, for example JCheckBox for column 0 and JLabel for
        // column 3; a null value gives Object.
        Object object = this.getValueAt(0, column);
        if (object == null) {
            return Object.class;
        } else {
            return object.getClass();
        }
    }
}
