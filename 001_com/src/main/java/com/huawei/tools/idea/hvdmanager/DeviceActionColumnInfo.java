/*
 * Table column that draws clone, edit and delete icons in each device row and turns clicks on them
 * into the matching template actions. Each call creates a new inner component that serves as both
 * renderer and editor. Because every cell is editable, a click installs the editor, whose labels
 * carry the mouse listeners. Which icons appear depends on the device: clone only for type
 * "Phone", and edit and delete only for non-default devices. A click first stores the row's device
 * as the provider's selection, then runs a new action object that reads that selection.
 */
package com.huawei.tools.idea.hvdmanager;

import com.huawei.tools.idea.hvdmanager.model.Device;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.tools.idea.hvdmanager.utils.HvdUtil;
import com.huawei.utils.HvdBundle;
import com.intellij.util.ui.AbstractTableCellEditor;
import com.intellij.util.ui.ColumnInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Column information for the Device Action columns in the device tables
 *
 */
public abstract class DeviceActionColumnInfo extends ColumnInfo<Device, String> {

    /**
     * Fixed width reported to the table for this column.
     */
    private final int myWidth;

    /**
     * Set only by the three-argument constructor; the click handlers read it, so the cells need a
     * provider to act.
     */
    private DeviceProvider myProvider;

    public DeviceActionColumnInfo(@NotNull String name, int width) {
        super(name);
        myWidth = width;
    }

    public DeviceActionColumnInfo(@NotNull String name, int width, DeviceProvider provider) {
        this(name, width);
        myProvider = provider;
    }

    @Override
    public String valueOf(Device info) {
        // The column holds no value; the renderer draws the whole cell.
        return "";
    }

    @Override
    public boolean isCellEditable(Device device) {
        // Always editable, so the table passes mouse events to the editor component, where the
        // click listeners live.
        return true;
    }

    @Nullable
    @Override
    public TableCellEditor getEditor(Device device) {
        // A new instance on each call, bound to this row's device.
        return new DeviceActionsRenderer(device, myProvider);
    }

    @Nullable
    @Override
    public TableCellRenderer getRenderer(Device device) {
        return new DeviceActionsRenderer(device, myProvider);
    }

    private class DeviceActionsRenderer extends AbstractTableCellEditor implements TableCellRenderer {

        private static final long serialVersionUID = -2740855815679476L;

        /**
         * Row device captured at creation; it decides which icons show and what clicks act on.
         */
        private Device myDevice;

        DeviceActionsRenderer(Device device, DeviceProvider provider) {
            this.myDevice = device;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Labels and listeners are rebuilt each time a cell is painted or editing starts, so
            // no state carries over between calls.
            JLabel copy = new JLabel(getCloneIcon());
            JLabel edit = new JLabel(getEditIcon());
            JLabel delete = new JLabel(getDeleteIcon());

            copy.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            edit.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            delete.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

            copy.setToolTipText(HvdBundle.message("action.label.clone"));
            edit.setToolTipText(HvdBundle.message("action.label.edit"));
            delete.setToolTipText(HvdBundle.message("action.label.delete"));

            copy.setBorder(HvdUtil.createBorder(5, 3, 5, 3));
            edit.setBorder(HvdUtil.createBorder(5, 3, 5, 3));
            delete.setBorder(HvdUtil.createBorder(5, 3, 5, 3));

            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // Clone appears only for "Phone", which matches the clone action's enabled rule.
            if ("Phone".equalsIgnoreCase(myDevice.getDeviceType())) { // Phone
                // clone按钮 始终可用
                panel.add(copy);
            }

            // Default devices get no edit or delete icons, which matches the delete action's
            // enabled rule.
            if (!myDevice.isDefault()) { // Add 中添加的行
                // 按钮 可用
                panel.add(edit);
                panel.add(delete);
            }

            // Only the row equal to getSelectedRow, the lowest selected index, is highlighted;
            // other rows take the table's normal colours.
            if (table.getSelectedRow() == row) {
                panel.setBackground(table.getSelectionBackground());
                panel.setForeground(table.getSelectionForeground());
                panel.setOpaque(true);
            } else {
                panel.setBackground(table.getBackground());
                panel.setForeground(table.getForeground());
            }
            // On the editor path these are the live labels that receive the user's clicks.
            addJLabelMouseListener(copy, edit, delete, myDevice);
            return panel;
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                                                     int column) {
            // The editor reuses the renderer output with focus set to false.
            return getTableCellRendererComponent(table, value, isSelected, false, row, column);
        }

        @Override
        public Object getCellEditorValue() {
            // There is nothing to write back when editing stops.
            return null;
        }

        @Override
        public boolean isCellEditable(EventObject anEvent) {
            // Any event starts editing, including a single click, which lets that click reach the
            // icons.
            return true;
        }
    }

    @Override
    public int getWidth(JTable table) {
        return myWidth;
    }

    /**
     * Each label gets click and hover handling, and hover swaps to the hover icon until the
     * pointer exits. A click first sets the provider's selection to this row's device, because
     * each action reads its device from the provider, and then calls actionPerformed with a null
     * event. Delete still shows its confirmation prompt.
     */
    private void addJLabelMouseListener(JLabel copy, JLabel edit, JLabel delete, Device myDevice) {
        // 克隆功能
        copy.addMouseListener(new MouseAdapter() {
            /* JLabel点击事件 */
            @Override
            public void mouseClicked(MouseEvent e) {
                myProvider.setSelectedDevice(myDevice);
                final CloneDeviceTemplateAction cloneDeviceTemplateAction = new CloneDeviceTemplateAction(myProvider);
                cloneDeviceTemplateAction.actionPerformed(null);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                copy.setIcon(getCloneHoverIcon());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                copy.setIcon(getCloneIcon());
            }
        });

        // 修改功能
        edit.addMouseListener(new MouseAdapter() {
            /* JLabel点击事件 */
            @Override
            public void mouseClicked(MouseEvent e) {
                myProvider.setSelectedDevice(myDevice);
                final EditDeviceTemplateAction editDeviceTemplateAction = new EditDeviceTemplateAction(myProvider);
                editDeviceTemplateAction.actionPerformed(null);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                edit.setIcon(getEditHoverIcon());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                edit.setIcon(getEditIcon());
            }
        });

        // 删除功能
        delete.addMouseListener(new MouseAdapter() {
            /* JLabel点击事件 */
            @Override
            public void mouseClicked(MouseEvent e) {
                myProvider.setSelectedDevice(myDevice);
                final DeleteDeviceTemplateAction deleteDeviceTemplateAction = new DeleteDeviceTemplateAction(
                        myProvider);
                deleteDeviceTemplateAction.actionPerformed(null);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                delete.setIcon(getDeleteHoverIcon());
            }

            @Override
            public void mouseExited(MouseEvent e) {
                delete.setIcon(getDeleteIcon());
            }
        });
    }

    /**
     * Default and hover icons come in matching pairs from HvdIconPair, and the listeners switch
     * between the two.
     */
    private Icon getCloneIcon() {
        return HvdIconPair.DEVICE_CLONE_DEFAULT.getIcon();
    }

    private Icon getEditIcon() {
        return HvdIconPair.DEVICE_EDIT_DEFAULT.getIcon();
    }

    private Icon getDeleteIcon() {
        return HvdIconPair.DEVICE_DELETE_DEFAULT.getIcon();
    }

    private Icon getCloneHoverIcon() {
        return HvdIconPair.DEVICE_CLONE_HOVER.getIcon();
    }

    private Icon getEditHoverIcon() {

        return HvdIconPair.DEVICE_EDIT_HOVER.getIcon();
    }

    private Icon getDeleteHoverIcon() {
        return HvdIconPair.DEVICE_DELETE_HOVER.getIcon();
    }
}
