/*
 * Builds a Swing table of connected non-emulator devices, one row per device, with a checkbox, a
 * module combo box, the serial and a device type, and keeps a map from each ticked device to its
 * chosen module. Bridge changes, connects and disconnects are merged through an update queue into
 * refreshDataModelSelected. That method moves to the event dispatch thread, queries the bridge on
 * a pooled thread and fills the serial-to-type map, then returns to the dispatch thread to rebuild
 * the table through setCrossDeviceData and drawTable. New rows start from the per-project state
 * that setLastSelectedState saves, keyed by serial. The cell editors change the stored Swing
 * components in place and update the selected map on each item change.
 */
package com.huawei.deveco.debugger.hos.deployment;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidDevice;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceModuleSettings.ModuleState;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.intellij.application.options.ModulesComboBox;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.util.Alarm;
import com.intellij.util.ui.EdtInvocationManager;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.jetbrains.annotations.NotNull;

public class SuperDevicePicker implements AndroidDebugBridge.IDebugBridgeChangeListener,
        AndroidDebugBridge.IDeviceChangeListener, Disposable {
    /**
     * Merge window in milliseconds for the update queue; bridge events that arrive within it
     * collapse into one refresh.
     */
    private static final int REFRESH_DETAIL_MILLIS = 250;
    private JPanel crossDevicePanel;
    private JScrollPane crossDeviceScrollPane;
    private JPanel myNotificationPanel;
    private Project crossDeviceProject;
    /**
     * Devices shown in the current table, set only by setCrossDeviceData, so a refresh must have
     * finished before drawTable or setLastSelectedState reads its items.
     */
    private DeviceEntityListModel crossDeviceModel;
    @NotNull
    private final MergingUpdateQueue crossDeviceUpdateQueue;
    private SuperDeviceSelectDeployDialogTable myDeviceTableList;
    /**
     * Each ticked device mapped to the module chosen in its row; drawTable rebuilds it, the two
     * cell editors keep it current, and the getter hands out this same instance.
     */
    private Map<AndroidDevice, Module> selectedDeviceAndModule = new HashMap<>();
    private SuperDeviceSelectDeployDialogTableModel selectDeployDialogTableModel;
    /**
     * Module name to module, filled by drawTable so that saved module names can be matched back to
     * modules; entries are only ever added.
     */
    private Map<String, Module> nameAndModuleMap = new HashMap<>();
    private List<Module> myModules;
    private EditorNotificationPanel contentPanel = new EditorNotificationPanel();
    /**
     * Serial number to device type, cleared and refilled on a pooled thread by each refresh; it
     * holds only non-emulator devices, and its size caps how many rows setLastSelectedState saves.
     */
    private Map<String, String> myDeviceTypeMap = new HashMap<>();

    /**
     * Builds the panels, creates the merging queue, subscribes to bridge and device events and
     * ties its own disposal to parent; the table stays empty until a refresh runs.
     */
    public SuperDevicePicker(@NotNull Disposable parent,
                             Project project, List<Module> listModule) {
        // A null parent is rejected with an IllegalArgumentException before any state is set.
        if (parent == null) {
            $$$reportNull$$$0(0);
        }

        this.crossDeviceProject = project;
        this.myModules = listModule;
        this.initCrossDevicePanel();
        // Axis 1 is BoxLayout.Y_AXIS, so notices added later stack vertically; this replaces the
        // BorderLayout set in initCrossDevicePanel.
        this.myNotificationPanel.setLayout(new BoxLayout(this.myNotificationPanel, 1));
        this.crossDeviceUpdateQueue = new MergingUpdateQueue("android.device.chooser",
                REFRESH_DETAIL_MILLIS, true, null, this, null, Alarm.ThreadToUse.POOLED_THREAD);
        AndroidDebugBridge.addDebugBridgeChangeListener(this);
        AndroidDebugBridge.addDeviceChangeListener(this);
        // Registering with parent makes dispose run when the parent is disposed, which removes
        // both listeners.
        Disposer.register(parent, this);
    }

    /**
     * Puts the table in a scroll pane at the center and a notice area at the top, which
     * updateCrossErrorCheck and showDeviceTypeNoticePanel fill.
     */
    private void initCrossDevicePanel() {
        this.myDeviceTableList = new SuperDeviceSelectDeployDialogTable();
        this.crossDeviceScrollPane = ScrollPaneFactory.createScrollPane(this.myDeviceTableList);
        this.crossDevicePanel = new JPanel();
        this.crossDevicePanel.setLayout(new BorderLayout(0, 0));
        this.crossDevicePanel.add(this.crossDeviceScrollPane, "Center");
        this.myNotificationPanel = new JPanel();
        this.myNotificationPanel.setLayout(new BorderLayout(0, 0));
        this.crossDevicePanel.add(this.myNotificationPanel, "North");
    }

    /**
     * Unsubscribing stops bridge events from queuing further refreshes after disposal.
     */
    @Override
    public void dispose() {
        AndroidDebugBridge.removeDebugBridgeChangeListener(this);
        AndroidDebugBridge.removeDeviceChangeListener(this);
    }

    public JPanel getCrossDeviceComponent() {
        return this.crossDevicePanel;
    }

    public SuperDeviceSelectDeployDialogTable getFocusedComponent() {
        return this.myDeviceTableList;
    }

    public Map<AndroidDevice, Module> getCheckBoxSelectedDeviceAndModuleMap() {
        return selectedDeviceAndModule;
    }

    /**
     * Replaces the saved per-serial state with each row's checkbox value and module name, pairing
     * devices with table rows by the index i. The index advances only when a row is saved, and
     * once it reaches the size of the type map the remaining devices are skipped. For example,
     * with three devices and two type entries, only the first two are saved. An empty string is
     * saved when no module is chosen.
     */
    public void setLastSelectedState() {
        SuperDeviceModuleSettings settings = SuperDeviceModuleSettings.getSettings(crossDeviceProject);
        final Map<String, ModuleState> states = settings.getLastSelectedStateMap();
        // Clearing first means devices that are no longer listed lose their saved state.
        states.clear();
        int i = 0;

        for (DeviceEntity eachDevice : crossDeviceModel.getItems()) {
            if (i >= myDeviceTypeMap.size()) {
                continue;
            }
            String serial = this.getSerial(eachDevice);
            if (serial == null) {
                continue;
            }
            boolean check = false;
            // Column 0 of a row holds the JCheckBox component itself rather than a Boolean, as
            // setTableData stores it.
            Object firstValue = selectDeployDialogTableModel.getData().get(i).get(0);
            if (firstValue instanceof JCheckBox) {
                check = ((JCheckBox) firstValue).isSelected();
            }

            Object secondObj = selectDeployDialogTableModel.getData().get(i).get(1);
            String selectedModule = "";
            if (secondObj instanceof ModulesComboBox) {
                ModulesComboBox modulesComboBox = (ModulesComboBox) secondObj;
                Module selectModule = modulesComboBox.getSelectedModule();
                selectedModule = selectModule == null ? "" : selectModule.getName();
            }
            states.put(serial, new ModuleState(check, selectedModule));
            i++;
        }
    }

    /**
     * Rebuilds the whole table from crossDeviceModel. It registers module names, rebuilds the row
     * data and the selected map from saved state, installs a new table model, and then sets the
     * editors and renderers for the four columns. Columns 0 and 1 hold live Swing components, so
     * their renderers return the stored component and their editors edit it in place.
     */
    public void drawTable() {
        for (Module each: myModules) {
            nameAndModuleMap.put(each.getName(), each);
        }
        Vector<String> head = new Vector<>();
        // Column 0, the checkbox, has an empty header.
        head.add("");
        head.add("Module");
        head.add("Device ID");
        head.add("Device Type");
        List<DeviceEntity> entity = crossDeviceModel.getItems();
        List<List<Object>> data = new Vector<>();
        // Cleared before setTableData so that the map holds only devices in the new rows.
        selectedDeviceAndModule.clear();
        setTableData(data, entity);
        selectDeployDialogTableModel = new SuperDeviceSelectDeployDialogTableModel(data, head, myDeviceTableList);
        myDeviceTableList.setModel(selectDeployDialogTableModel);
        myDeviceTableList.setRowHeight(30);
        myDeviceTableList.setColumnSelectionAllowed(false);
        myDeviceTableList.getTableHeader().setReorderingAllowed(false);
        myDeviceTableList.setMaximumSize(new Dimension(400, 400));

        // The component passed in only satisfies DefaultCellEditor; the component that is actually
        // shown is the one stored in the cell.
        myDeviceTableList.getColumnModel().getColumn(0).setCellEditor(new SuperDevicePicker
                .JCheckBoxEditor(new JCheckBox()));
        myDeviceTableList.getColumnModel().getColumn(0).setCellRenderer(new SuperDevicePicker.JCheckBoxRenderer());
        myDeviceTableList.getColumnModel().getColumn(0).setMaxWidth(25);
        myDeviceTableList.getColumnModel().getColumn(1).setPreferredWidth(200);
        myDeviceTableList.getColumnModel().getColumn(2).setPreferredWidth(200);
        myDeviceTableList.getColumnModel().getColumn(3).setPreferredWidth(120);
        myDeviceTableList.getColumnModel().getColumn(1).setCellEditor(new SuperDevicePicker
                .JComboBoxEditor(new ModulesComboBox()));
        myDeviceTableList.getColumnModel().getColumn(1).setCellRenderer(new SuperDevicePicker.JComboBoxRenderer());
        // Columns 2 and 3 receive JLabels from the table model's getValueAt, and this renderer
        // returns them as they are.
        myDeviceTableList.getColumnModel().getColumn(2).setCellRenderer(new SuperDevicePicker
                .CustomTableCellRenderer());
        myDeviceTableList.getColumnModel().getColumn(3).setCellRenderer(new SuperDevicePicker
                .CustomTableCellRenderer());
    }

    /**
     * Appends one row per device that has a serial: a checkbox, a module combo box, the
     * DeviceEntity and its type string from myDeviceTypeMap. A device with no saved state starts
     * ticked with the first module. A device with saved state gets its saved tick, and its saved
     * module if that name is still known, otherwise the first module. Only rows whose checkbox
     * starts ticked go into selectedDeviceAndModule.
     */
    private void setTableData(List<List<Object>> data, List<DeviceEntity> entity) {
        for (DeviceEntity eachDevice : entity) {
            String deviceSerial = this.getSerial(eachDevice);
            if (deviceSerial == null) {
                continue;
            }
            Vector<Object> vector = new Vector<>();
            SuperDeviceModuleSettings settings = SuperDeviceModuleSettings.getSettings(crossDeviceProject);
            Map<String, ModuleState> states = settings.getLastSelectedStateMap();
            ModuleState state = states.get(deviceSerial);

            ModulesComboBox comboBox;
            if (state == null) {
                vector.add(new JCheckBox("", true));
                comboBox = new ModulesComboBox();
                comboBox.allowEmptySelection("<no module>");
                comboBox.setModules(myModules);
                comboBox.setSwingPopup(true);
                // index 0 holds the empty "<no module>" entry
                if (myModules.size() > 0) {
                    comboBox.setSelectedIndex(1);
                }

                vector.add(comboBox);
                vector.add(eachDevice);
                vector.add(myDeviceTypeMap.get(deviceSerial));
                // A device with no saved state always starts ticked, so it is always added to the
                // map.
                selectedDeviceAndModule.put(eachDevice.getAndroidDevice(), comboBox.getSelectedModule());
            } else {
                boolean isChecked = states.get(deviceSerial).isChecked();
                vector.add(new JCheckBox("", isChecked));
                comboBox = new ModulesComboBox();
                comboBox.allowEmptySelection("<no module>");
                comboBox.setModules(myModules);
                comboBox.setSwingPopup(true);
                vector.add(comboBox);
                vector.add(eachDevice);
                vector.add(myDeviceTypeMap.get(deviceSerial));
                String lastSelectedModule = states.get(deviceSerial).getModule();
                // With no modules known, index 0, the empty entry, is chosen; a saved name that is
                // no longer a module falls back to index 1, the entry after the empty one.
                // Example: a saved "old" with modules {entry} selects index 1, which is entry.
                if (nameAndModuleMap.size() == 0) {
                    comboBox.setSelectedIndex(0);
                } else if (nameAndModuleMap.keySet().contains(lastSelectedModule)) {
                    comboBox.setSelectedModule(nameAndModuleMap.get(lastSelectedModule));
                } else {
                    comboBox.setSelectedIndex(1);
                }
                if (isChecked) {
                    selectedDeviceAndModule.put(eachDevice.getAndroidDevice(), comboBox.getSelectedModule());
                }
            }
            data.add(vector);
        }
    }

    /**
     * Returns a JLabel value itself, so the label that the table model builds, with its text, icon
     * and centering, is what gets painted. Any other value falls back to default text rendering.
     * The empty border is set on this renderer, so it only affects that fallback.
     */
    private static class CustomTableCellRenderer extends DefaultTableCellRenderer {
        private CustomTableCellRenderer() {
            super();
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                        boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            if (value instanceof JLabel) {
                return (Component) value;
            } else {
                return this;
            }
        }
    }

    /**
     * Edits the ModulesComboBox stored in a column 1 cell. While editing, it listens to that combo
     * box; each selection change records the module for the row if its checkbox is ticked, then
     * ends editing.
     */
    private class JComboBoxEditor extends DefaultCellEditor implements ItemListener {
        private static final long serialVersionUID = 7648155699564997115L;
        private ModulesComboBox jComboBox;
        private int selectedTableRow;
        /**
         * Last module read from the combo box, restored when the selection becomes null.
         */
        private Module oldModule;

        public JComboBoxEditor(ModulesComboBox jComboBox) {
            super(jComboBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                      int row, int column) {
            // The row is remembered so that itemStateChanged can read this row's device and
            // checkbox.
            this.selectedTableRow = row;
            if (value == null) {
                return null;
            } else {
                if (value instanceof ModulesComboBox) {
                    this.jComboBox = (ModulesComboBox) value;
                    oldModule = this.jComboBox.getSelectedModule();
                    // The listener is added each time editing starts and removed in
                    // getCellEditorValue when editing stops.
                    this.jComboBox.addItemListener(this);
                }
                return value instanceof Component ? (Component) value : null;
            }
        }

        @Override
        public boolean shouldSelectCell(@NotNull EventObject event) {
            // A null event is rejected with an IllegalArgumentException.
            if (event == null) {
                $$$reportNull$$$0(0);
            }
            return false;
        }

        @Override
        public Object getCellEditorValue() {
            // Detaching here pairs with the add in getTableCellEditorComponent, so the combo box
            // stops notifying this editor once editing ends.
            this.jComboBox.removeItemListener(this);
            return this.jComboBox;
        }

        @Override
        public void itemStateChanged(ItemEvent event) {
            // A null selection is replaced by the previous module before the module is read.
            if (jComboBox.getSelectedItem() == null) {
                jComboBox.setSelectedModule(oldModule);
            }
            Module selectedModule = jComboBox.getSelectedModule();
            oldModule = jComboBox.getSelectedModule();
            // Column 2 holds the DeviceEntity and column 0 the JCheckBox; if either lookup gives
            // null, the change is ignored.
            DeviceEntity devicePickerEntry = (DeviceEntity) DebuggerUtils.getData(
                    selectDeployDialogTableModel.getData(), selectedTableRow, 2);
            JCheckBox jCheckBox = (JCheckBox) DebuggerUtils.getData(selectDeployDialogTableModel.getData(),
                    selectedTableRow, 0);
            if (devicePickerEntry == null || jCheckBox == null) {
                return;
            }

            // Unticked rows are not added here; the checkbox editor adds the row, with the combo
            // box's current module, when it is ticked.
            if (jCheckBox.isSelected()) {
                selectedDeviceAndModule.put(devicePickerEntry.getAndroidDevice(), selectedModule);
            }
            // Ending editing makes JTable call getCellEditorValue, which detaches the listener,
            // and then setValueAt on the model.
            super.fireEditingStopped();
        }

        /**
         * Builds the not-null message for the event parameter of shouldSelectCell and throws it as
         * an IllegalArgumentException.
         */
        private static void $$$reportNull$$$0(int i) {
            String errorMessage = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
                    "event", "com/huawei/deveco/debugger/hos/deployment/SuperDevicePicker$JComboBoxEditor",
                    "shouldSelectCell"
            );
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Paints the combo box stored in the cell itself, so the shown selection is the component's
     * own state; a null value or a non-component gives null.
     */
    private static class JComboBoxRenderer implements TableCellRenderer {
        private JComboBoxRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                        boolean hasFocus, int row, int column) {
            if (value == null) {
                return null;
            } else {
                return value instanceof Component ? (Component) value : null;
            }
        }
    }

    /**
     * Edits the JCheckBox stored in a column 0 cell. Each toggle either puts the row's device into
     * the selected map with its current module or removes it when unticked, then ends editing.
     */
    private class JCheckBoxEditor extends DefaultCellEditor implements ItemListener {

        private static final long serialVersionUID = -5017638380419545918L;
        private int selectedRow;
        private JCheckBox jCheckBox;

        public JCheckBoxEditor(JCheckBox jCheckBox) {
            super(jCheckBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            this.selectedRow = row;
            if (value == null) {
                return null;
            } else {
                if (value instanceof JCheckBox) {
                    this.jCheckBox = (JCheckBox) value;
                    this.jCheckBox.addItemListener(this);
                }
                // If the value is not a JCheckBox, the checkbox from an earlier edit is returned.
                return this.jCheckBox;
            }
        }

        @Override
        public Object getCellEditorValue() {
            this.jCheckBox.removeItemListener(this);
            return this.jCheckBox;
        }

        @Override
        public void itemStateChanged(ItemEvent event) {
            // For a checkbox, the event's item is the toggled button itself, so the tick state is
            // read from the source of the change.
            if (event.getItem() instanceof JCheckBox) {
                this.jCheckBox = (JCheckBox) event.getItem();
            }
            DeviceEntity devicePickerEntry = (DeviceEntity) DebuggerUtils.getData(
                    selectDeployDialogTableModel.getData(), selectedRow, 2);
            ModulesComboBox jComboBox = (ModulesComboBox) DebuggerUtils.
                    getData(selectDeployDialogTableModel.getData(), selectedRow, 1);
            if (devicePickerEntry == null || jComboBox == null) {
                return;
            }
            Module selectedModule = jComboBox.getSelectedModule();
            // Ticking puts the device with its current module, overwriting any older entry;
            // unticking removes the device from the map.
            if (this.jCheckBox != null && this.jCheckBox.isSelected()) {
                selectedDeviceAndModule.put(devicePickerEntry.getAndroidDevice(), selectedModule);
            } else {
                selectedDeviceAndModule.remove(devicePickerEntry.getAndroidDevice());
            }
            super.fireEditingStopped();
        }
    }

    /**
     * Like JComboBoxRenderer, paints the checkbox stored in the cell itself.
     */
    private static class JCheckBoxRenderer implements TableCellRenderer {

        private JCheckBoxRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value == null) {
                return null;
            } else {
                return value instanceof Component ? (Component)value : null;
            }
        }
    }

    /**
     * Bridge changes, connects and disconnects all go through executeCrossDeviceUpdate, so they
     * share the merging queue.
     */
    @Override
    public void bridgeChanged(AndroidDebugBridge bridge) {
        this.executeCrossDeviceUpdate();
    }

    public void deviceConnected(@NotNull IDevice device) {
        if (device == null) {
            $$$reportNull$$$0(1);
        }
        this.executeCrossDeviceUpdate();
    }

    public void deviceDisconnected(@NotNull IDevice device) {
        if (device == null) {
            $$$reportNull$$$0(2);
        }
        this.executeCrossDeviceUpdate();
    }

    /**
     * Device state changes do not trigger a refresh; only connects, disconnects and bridge changes
     * do.
     */
    @Override
    public void deviceChanged(IDevice device, int changeMask) {
    }

    /**
     * Triggers a refresh without a bridge event; it posts straight to the dispatch thread instead
     * of going through the merging queue.
     */
    public void refreshCrossDeviceAvds() {
        SuperDevicePicker.invokeLater(() -> {
            if (myDeviceTableList == null) {
                return;
            }

            refreshDataModelSelected();
        });
    }

    /**
     * contentPanel is the same instance used for the no-device notice, so one notice text shows at
     * a time, and it stays until updateCrossErrorCheck clears the area.
     */
    public void showDeviceTypeNoticePanel() {
        contentPanel.setText("The type of device does not match the selected module.");
        myNotificationPanel.add(contentPanel);
        crossDevicePanel.revalidate();
    }

    /**
     * Clears the notice area and, when the new table has no rows, shows the no-device notice; it
     * runs after each table rebuild, so it also removes the type-mismatch notice.
     */
    private void updateCrossErrorCheck() {
        myNotificationPanel.removeAll();
        if (selectDeployDialogTableModel.getData().size() == 0) {
            contentPanel.setText("No USB device or running emulator detected.");
            myNotificationPanel.add(contentPanel);
        }
        crossDevicePanel.revalidate();
        crossDevicePanel.repaint();
    }

    private static void executeOnPooledThread(Runnable runnable) {
        ApplicationManager.getApplication().executeOnPooledThread(runnable);
    }

    /**
     * If there is no EdtInvocationManager instance, the runnable is dropped.
     */
    private static void invokeLater(Runnable runnable) {
        EdtInvocationManager edtInvocationManager = EdtInvocationManager.getInstance();
        if (edtInvocationManager != null) {
            edtInvocationManager.invokeLater(runnable);
        }
    }

    /**
     * Every update has the same name and canEat returns true, so pending updates merge and a burst
     * of events within 250 ms leads to a single updateModel run on a pooled thread.
     */
    private void executeCrossDeviceUpdate() {
        this.crossDeviceUpdateQueue.queue(new Update("updateDevicePickerModel") {
            @Override
            public void run() {
                updateModel();
            }

            @Override
            public boolean canEat(Update update) {
                return true;
            }
        });
    }

    private void updateModel() {
        this.refreshDataModelSelected();
    }

    /**
     * Does nothing unless the bridge is connected. Off the dispatch thread it re-posts itself
     * there. On it, it collects non-emulator devices and their types on a pooled thread, then
     * posts back to the dispatch thread to rebuild the table and the notices. The bridge queries
     * stay off the UI thread, and the Swing work stays on it.
     */
    private void refreshDataModelSelected() {
        AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        if (bridge == null || !bridge.isConnected()) {
            return;
        }

        if (!ApplicationManager.getApplication().isDispatchThread()) {
            // When the re-posted call runs on the dispatch thread, it checks the bridge again.
            SuperDevicePicker.invokeLater(this::refreshDataModelSelected);
            return;
        }

        if (myDeviceTableList == null) {
            return;
        }

        SuperDevicePicker.executeOnPooledThread(() -> {
            List<IDevice> connectedDevices = Arrays.asList(bridge.getDevices());
            List<IDevice> runningDevices = new ArrayList<>();

            // Cleared and refilled before the table is redrawn, so the types match the new device
            // list.
            myDeviceTypeMap.clear();
            for (IDevice eachDevice :connectedDevices) {
                // Emulators are left out, so they get neither a row nor a type entry.
                if (!eachDevice.isEmulator()) {
                    runningDevices.add(eachDevice);
                    String deviceType = DebuggerUtils.getDeviceType(eachDevice);
                    myDeviceTypeMap.put(eachDevice.getSerialNumber(), deviceType);
                }
            }

            // Only the filtered devices go into the model that becomes crossDeviceModel.
            DeviceEntityListModel model = new DeviceEntityListModel(runningDevices);
            SuperDevicePicker.invokeLater(() -> {
                if (myDeviceTableList == null) {
                    return;
                }

                this.setCrossDeviceData(model);
                updateCrossErrorCheck();
            });
        });
    }

    /**
     * Replaces the shown devices and redraws the table; a null model is rejected with an
     * IllegalArgumentException.
     */
    private void setCrossDeviceData(@NotNull DeviceEntityListModel model) {
        if (model == null) {
            $$$reportNull$$$0(3);
        }
        crossDeviceModel = model;
        drawTable();
    }

    /**
     * Returns the live map, which each refresh clears and refills.
     */
    public Map<String, String> getDeviceTypeMap() {
        return myDeviceTypeMap;
    }

    /**
     * A null entry or a null device gives null, and callers skip such devices.
     */
    private String getSerial(DeviceEntity entry) {
        AndroidDevice androidDevice = entry != null ? entry.getAndroidDevice() : null;
        return androidDevice != null ? androidDevice.getSerial() : null;
    }

    /**
     * Maps the index to a parameter name and a method name: 0 is parent of the constructor, 1 and
     * 2 are device of deviceConnected and deviceDisconnected, and 3 is model of
     * setCrossDeviceData. It then throws an IllegalArgumentException with the formatted message.
     */
    private static void $$$reportNull$$$0(int i) {
        Object[] objects = new Object[3];
        switch (i) {
            default:
                objects[0] = "parent";
                break;
            case 1:
            case 2:
                objects[0] = "device";
                break;
            case 3:
                objects[0] = "model";
        }
        objects[1] = "com/huawei/deveco/debugger/hos/deployment/SuperDevicePicker";
        switch (i) {
            case 1:
                objects[2] = "deviceConnected";
                break;
            case 2:
                objects[2] = "deviceDisconnected";
                break;
            case 3:
                objects[2] = "setCrossDeviceData";
                break;
            default:
                objects[2] = "<init>";
        }
        String errorMessage = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        throw new IllegalArgumentException(String.format(errorMessage, objects));
    }
}
