/*
 * Table model for a device selection table. Each row is a list of cell values, column 3 shows a
 * device serial, and column 4 shows a device type with an icon. Columns 3 and 4 are read only, and
 * both are rendered as JLabel objects built on each read. Setting a checkbox value changes the row
 * selection of the owning table instead of storing the value.
 */
package com.huawei.deveco.hos.testframework.config;

import com.android.tools.idea.run.AndroidDevice;
import com.huawei.deveco.debugger.hos.deployment.DeviceEntity;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.ResourceLoader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class TestCrossDeviceTableModel extends AbstractTableModel implements PropertyChangeListener {
    private static final long serialVersionUID = 4252301823835271463L;

    /**
     * The device type strings are matched exactly in the column 4 switch. Any other type string
     * falls to the phone icon.
     */
    private static final String TV = "tv";

    private static final String WATCH = "watch";

    private static final String SMARTWATCH = "smartwatch";

    private static final String WEARABLE = "wearable";

    private static final String TABLET = "tablet";

    /**
     * Outer list holds the rows and each inner list holds one row's cells. getRowCount is the
     * outer size.
     */
    private List<List<Object>> data;

    private List<String> title;

    /**
     * The table whose row selection setValueAt changes.
     */
    private CrossDeviceSelectDeployDialogTable myTable;

    public TestCrossDeviceTableModel(List<List<Object>> data, List<String> title, CrossDeviceSelectDeployDialogTable table) {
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

    /**
     * Takes a Vector, while the getter returns the wider List type.
     */
    public void setTitle(Vector<String> title) {
        this.title = title;
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        // The column count is fixed at five, whatever the title count or row length.
        return 5;
    }

    @Override
    public String getColumnName(int column) {
        // Missing titles show as empty text. For example, with three titles, columns 3 and 4 are
        // named "".
        return column < title.size() ? title.get(column) : "";
    }

    /**
     * Check if a cell is editable
     *
     * @param rowIndex row index
     * @param columnIndex column index
     * @return true if it is editable
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // Only columns 0 to 2 can be edited.
        return columnIndex != 3 && columnIndex != 4;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (columnIndex == 4) {
            String deviceType = DebuggerUtils.getData(data, rowIndex, columnIndex, "");
            Icon icon = null;
            // Maps the type string to an icon: tablet gives the pad icon, the three watch names
            // give the watch icon, tv gives the TV icon, and anything else gives the phone icon.
            switch (deviceType) {
                case TABLET:
                    icon = ResourceLoader.PAD;
                    break;
                case WATCH:
                case SMARTWATCH:
                case WEARABLE:
                    icon = ResourceLoader.WATCH;
                    break;
                case TV:
                    icon = ResourceLoader.TV;
                    break;
                default:
                    icon = ResourceLoader.PHONE;
                    break;
            }
            JLabel label = new JLabel();
            label.setText(deviceType);
            label.setIcon(icon);
            label.setHorizontalAlignment(SwingConstants.CENTER);
            // Puts an 8 pixel gap between the icon and the type text.
            label.setIconTextGap(8);
            return label;
        }
        if (columnIndex == 3) {
            // The column 3 cell is cast to DeviceEntity. The label text is its Android device's
            // serial, or null when it has no Android device.
            DeviceEntity deviceEntity = (DeviceEntity) DebuggerUtils.getData(data, rowIndex, columnIndex);
            String deviceStr = null;
            if (deviceEntity != null) {
                AndroidDevice androidDevice = deviceEntity.getAndroidDevice();
                deviceStr = androidDevice != null ? androidDevice.getSerial() : null;
                JLabel label = new JLabel(deviceStr);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                return label;
            }
        }
        // Columns 0 to 2, and a column 3 cell without an entity, return the stored cell value as
        // is.
        return DebuggerUtils.getData(data, rowIndex, columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // Only checkbox values affect the table, and the value is not written into data. A checked
        // box removes and re-adds the row to the selection, and an unchecked box removes it.
        if (value instanceof JCheckBox) {
            JCheckBox jCheckBox = (JCheckBox) value;
            if (jCheckBox.isSelected()) {
                myTable.removeRowSelectionInterval(rowIndex, rowIndex);
                myTable.addRowSelectionInterval(rowIndex, rowIndex);
            } else {
                myTable.removeRowSelectionInterval(rowIndex, rowIndex);
            }
        }
        // Fired for every value, whether or not it is a checkbox.
        fireTableCellUpdated(rowIndex, columnIndex);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The column class is taken from the row 0 value, so column 4 reports JLabel, and a null
        // value falls back to Object.
        Object obj = getValueAt(0, columnIndex);
        if (obj == null) {
            return Object.class;
        }
        return obj.getClass();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
