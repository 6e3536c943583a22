/*
 * Builds a Swing panel with a table that has one row per connected physical device. Each row holds
 * a selection checkbox, a main-device radio button, a module combo box, the device entity and its
 * type. Bridge and connection events are merged through a MergingUpdateQueue. The device list is
 * then gathered on a pooled thread and the table is rebuilt on the event dispatch thread. Each row
 * is mirrored by an entity in a static list, which the cell editors update as the user edits.
 * setLastSelectedState saves the table's choices under the current module's tag in the project's
 * cross-device settings, and drawTable reads them back.
 */
package com.huawei.deveco.hos.testframework.config;

import com.android.ddmlib.AndroidDebugBridge;
import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.AndroidDevice;
import com.huawei.deveco.debugger.hos.deployment.DeviceEntity;
import com.huawei.deveco.debugger.hos.deployment.DeviceEntityListModel;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.hos.testframework.entity.DeviceModuleTableEntity;
import com.huawei.deveco.hos.testframework.persistence.ModuleSetting;
import com.huawei.deveco.hos.testframework.persistence.ModuleSettings;
import com.huawei.deveco.hos.testframework.persistence.ModuleTag;
import com.huawei.deveco.hos.testframework.persistence.OhosCrossDeviceModuleSettings;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The constructor registers each instance as a bridge and device listener, and dispose removes it.
 * Because the constructor registers with Disposer, the parent's disposal ends the instance's
 * lifetime.
 */
public class CrossDevicePicker implements AndroidDebugBridge.IDebugBridgeChangeListener,
    AndroidDebugBridge.IDeviceChangeListener, Disposable {
    /**
     * Merge window of the update queue in milliseconds: bridge events that arrive within 250 ms of
     * one another collapse into a single refresh.
     */
    private static final int REFRESH_DETAIL_MILLIS = 250;
    private static final String MAIN_DEVICE = "Main Device";
    private static final String DEVICE_ID = "Device ID";
    private static final String DEVICE_TYPE = "Device Type";
    /**
     * Static, so it is shared by every instance and by the static nested editors. It is cleared
     * and refilled on each drawTable, and each entity's row is the device's index at build time.
     */
    private static List<DeviceModuleTableEntity> list = new ArrayList<>();
    private JPanel crossDevicePanel;
    private JScrollPane crossDeviceScrollPane;
    private JPanel myNotificationPanel;
    private Project crossDeviceProject;
    private DeviceEntityListModel crossDeviceModel;
    /**
     * Runs queued refreshes on a pooled thread, and is disposed together with this picker because
     * the picker is passed as its parent.
     */
    @NotNull private final MergingUpdateQueue crossDeviceUpdateQueue;
    private CrossDeviceSelectDeployDialogTable myDeviceTableList;
    private TestCrossDeviceTableModel testCrossDeviceTableModel;
    /**
     * Filled from myModules in drawTable and used to restore a saved module by name; if two
     * modules share a name, the later one wins.
     */
    private Map<String, Module> nameAndModuleMap = new HashMap<>();
    private List<Module> myModules;
    private EditorNotificationPanel contentPanel = new EditorNotificationPanel();
    /**
     * Maps a device serial to its type. processData rebuilds it on each refresh, rows read their
     * type column from it, and getDeviceTypeMap hands out the map itself.
     */
    private Map<String, String> myDeviceTypeMap = new HashMap<>();
    /**
     * Keyed by device type, so when two devices share a type only the last one put is kept.
     */
    private Map<String, AndroidDevice> deviceAndroidDeviceMap = new HashMap<>();
    private Module currentModule;
    /**
     * Identity of the queued Update; with canEat returning true, queued updates under it are
     * merged.
     */
    private static final String UPDATE_DEVICE_PICKER_MODEL = "updateDevicePickerModel";
    /**
     * Constructor for {@link CrossDevicePicker}.
     */
    public CrossDevicePicker(@NotNull Disposable parent, Project project,
                             List<Module> listModule, Module module) {
        crossDeviceProject = project;
        currentModule = module;
        myModules = listModule;
        initCrossDevicePanel();
        // The notification panel starts with a BorderLayout and is switched here to a vertical
        // BoxLayout, so stacked notices are laid out top to bottom.
        myNotificationPanel.setLayout(new BoxLayout(myNotificationPanel, BoxLayout.Y_AXIS));
        // Arguments give the queue a name, a 250 ms merge span and an active start. They make this
        // picker its parent disposable and run the queued work on a pooled thread rather than the
        // EDT.
        crossDeviceUpdateQueue =
            new MergingUpdateQueue(HarmonyPanelBundle.message("android.chooser"),
                REFRESH_DETAIL_MILLIS, true, null, this,
                null, Alarm.ThreadToUse.POOLED_THREAD);
        // Events can arrive as soon as these calls return. The table stays empty and
        // crossDeviceModel stays null until the first refresh draws it, and drawTable and
        // setLastSelectedState depend on that first draw.
        AndroidDebugBridge.addDebugBridgeChangeListener(this);
        AndroidDebugBridge.addDeviceChangeListener(this);
        Disposer.register(parent, this);
    }

    /**
     * initCrossDevicePanel
     */
    private void initCrossDevicePanel() {
        // Puts the table inside a scroll pane in the centre and the notification panel in the
        // north slot, above the table.
        myDeviceTableList = new CrossDeviceSelectDeployDialogTable();
        crossDeviceScrollPane = ScrollPaneFactory.createScrollPane(myDeviceTableList);
        crossDevicePanel = new JPanel();
        BorderLayout crossDeviceLayout = new BorderLayout(0, 0);
        crossDevicePanel.setLayout(crossDeviceLayout);
        crossDevicePanel.add(crossDeviceScrollPane, BorderLayout.CENTER);
        myNotificationPanel = new JPanel();
        BorderLayout myNotificationPanelLayout = new BorderLayout(0, 0);
        myNotificationPanel.setLayout(myNotificationPanelLayout);
        crossDevicePanel.add(myNotificationPanel, BorderLayout.NORTH);
    }

    /**
     * dispose
     */
    @Override
    public void dispose() {
        // Only the bridge listeners are removed here; the update queue is released through
        // Disposer because this picker is its parent.
        AndroidDebugBridge.removeDebugBridgeChangeListener(this);
        AndroidDebugBridge.removeDeviceChangeListener(this);
    }

    /**
     * get the CrossDevicePanel
     *
     * @return crossDevicePanel
     */
    public JPanel getCrossDeviceComponent() {
        return crossDevicePanel;
    }

    /**
     * get myDeviceTableList
     *
     * @return myDeviceTableList
     */
    public CrossDeviceSelectDeployDialogTable getFocusedComponent() {
        return myDeviceTableList;
    }

    /**
     * getDeviceModuleTableEntityList
     *
     * @return list
     */
    public List<DeviceModuleTableEntity> getDeviceModuleTableEntityList() {
        // Returns the shared static list itself, so callers see later edits by the cell editors
        // and the clearing done by the next drawTable.
        return list;
    }

    /**
     * setLastSelectedState
     */
    public void setLastSelectedState() {
        // Writes the table's current choices into the settings stored under the current module's
        // tag, replacing whatever was saved there before.
        OhosCrossDeviceModuleSettings deviceModuleSettings = OhosCrossDeviceModuleSettings.getSettings(crossDeviceProject);
        List<ModuleTag> stateMap = deviceModuleSettings.getModuleTagList();
        ModuleTag moduleTagObj = matchModule(deviceModuleSettings);
        // The tag is taken out of the list and added back at the end once its settings have been
        // refilled. If matchModule made a new tag, that final add is what stores it.
        stateMap.remove(moduleTagObj);
        ModuleSettings moduleSettings = moduleTagObj.getModuleSettings();
        moduleSettings.clear();
        // index is both the table row read and the count of settings written. It advances only
        // when a setting is saved, while entries are walked in the same order setTableData used to
        // build rows.
        int index = 0;
        for (DeviceEntity entry : crossDeviceModel.getItems()) {
            // Entries past the size of the type map are skipped. For example, with 3 model items
            // and 2 typed devices, only the first two rows are saved.
            if (index >= myDeviceTypeMap.size()) {
                continue;
            }
            String serial = getSerial(entry);
            // getSerial returns "" for an entry with no AndroidDevice, so such entries are not
            // saved and do not advance index.
            if (StringUtils.isEmpty(serial)) {
                continue;
            }
            // Columns 0, 1 and 2 hold the checkbox, radio button and combo box. A cell of another
            // type leaves the saved value at false, false or "" respectively.
            List<Object> data = testCrossDeviceTableModel.getData().get(index);
            Object checkData = data.get(0);
            boolean isChecked = false;
            if (checkData instanceof JCheckBox) {
                isChecked = ((JCheckBox) checkData).isSelected();
            }
            Object radioData = data.get(1);
            boolean isRadioSelected = false;
            if (radioData instanceof JRadioButton) {
                isRadioSelected = ((JRadioButton) radioData).isSelected();
            }
            Object obj = data.get(2);
            String moduleName = "";
            // The module name stays "" when the combo shows no module, which drawTableWithHistory
            // later treats as a name that is not found.
            if (obj instanceof ModulesComboBox) {
                ModulesComboBox jComboBox = (ModulesComboBox) obj;
                Module module = jComboBox.getSelectedModule();
                if (module != null) {
                    moduleName = module.getName();
                }
            }
            ModuleSetting moduleSetting = new ModuleSetting();
            moduleSetting.setSerialNum(serial);
            moduleSetting.setChecked(isChecked);
            moduleSetting.setMainDevice(isRadioSelected);
            moduleSetting.setModuleName(moduleName);
            moduleSettings.add(moduleSetting);
            index++;
        }
        stateMap.add(moduleTagObj);
    }

    /**
     * drawTable
     */
    public void drawTable() {
        // Rebuilds the whole table from crossDeviceModel, which must already have been set by a
        // refresh.
        for (Module module : myModules) {
            nameAndModuleMap.put(module.getName(), module);
        }
        Vector<String> head = new Vector<>();
        head.add("");
        head.add(MAIN_DEVICE);
        head.add("module");
        head.add(DEVICE_ID);
        head.add(DEVICE_TYPE);
        List<DeviceEntity> devices = crossDeviceModel.getItems();
        List<List<Object>> data = new ArrayList<>();
        // The shared list is emptied before setTableData refills it, so its entities match the new
        // rows one for one.
        list.clear();
        setTableData(data, devices);
        // A new model is built on every draw, which replaces the previous rows' components and the
        // earlier editors.
        testCrossDeviceTableModel = new TestCrossDeviceTableModel(data, head, myDeviceTableList);
        myDeviceTableList.setModel(testCrossDeviceTableModel);
        myDeviceTableList.setRowHeight(30);
        myDeviceTableList.setColumnSelectionAllowed(false);
        myDeviceTableList.getTableHeader().setReorderingAllowed(false);
        myDeviceTableList.setMaximumSize(new Dimension(400, 400));
        // Columns are fixed by position: 0 is the checkbox, 1 the main-device radio button, 2 the
        // module combo, 3 the device and 4 the type. The editors and renderers below rely on that
        // order.
        myDeviceTableList.getColumnModel().getColumn(0).setCellEditor(new JCheckBoxEditor(new JCheckBox()));
        // DefaultCellEditor needs a component, so a throwaway checkbox is passed here;
        // RadioButtonEditor returns the row's own radio button instead.
        myDeviceTableList.getColumnModel().getColumn(1).setCellEditor(new RadioButtonEditor(new JCheckBox()));
        myDeviceTableList.getColumnModel().getColumn(0).setCellRenderer(new JCheckBoxRenderer());
        myDeviceTableList.getColumnModel().getColumn(1).setCellRenderer(new RadioButtonRenderer());
        myDeviceTableList.getColumnModel().getColumn(0).setMaxWidth(25);
        myDeviceTableList.getColumnModel().getColumn(1).setPreferredWidth(100);
        myDeviceTableList.getColumnModel().getColumn(2).setPreferredWidth(200);
        myDeviceTableList.getColumnModel().getColumn(3).setPreferredWidth(200);
        myDeviceTableList.getColumnModel().getColumn(4).setPreferredWidth(120);
        // The combo passed to this editor is only handed to DefaultCellEditor; editing uses the
        // ModulesComboBox already stored in the cell.
        myDeviceTableList.getColumnModel().getColumn(2).setCellEditor(new JComboBoxEditor(new ModulesComboBox()));
        myDeviceTableList.getColumnModel().getColumn(2).setCellRenderer(new JComboBoxRenderer());
        myDeviceTableList.getColumnModel().getColumn(3).setCellRenderer(new CustomTableCellRenderer());
        myDeviceTableList.getColumnModel().getColumn(4).setCellRenderer(new CustomTableCellRenderer());
    }

    /**
     * Set table data
     *
     * @param data
     * @param devices
     */
    private void setTableData(List<List<Object>> data, List<DeviceEntity> devices) {
        // Reads the saved settings for the current module's tag, creating an unsaved tag through
        // matchModule when none exists.
        OhosCrossDeviceModuleSettings stateMap = OhosCrossDeviceModuleSettings.getSettings(crossDeviceProject);
        ModuleTag moduleTagObj = matchModule(stateMap);
        ModuleSettings moduleSettings = moduleTagObj.getModuleSettings();
        int devicesSize = devices.size();
        for (int i = 0; i < devicesSize; i++) {
            DeviceModuleTableEntity entity = new DeviceModuleTableEntity();
            DeviceEntity deviceEntity = devices.get(i);
            String deviceSerial = getSerial(deviceEntity);
            if (deviceSerial == null) {
                continue;
            }
            List<Object> row = new Vector<>();
            // The entity row is the device index i, and the editors use it to find the entity that
            // belongs to the edited table row.
            entity.setRow(i);
            List<ModuleSetting> settingList = moduleSettings.getSettingList();
            // Saved settings are reused only when some exist and their count equals the device
            // count, and they are matched by position, not by serial. For example, 3 saved
            // settings with 3 devices gives row i setting i, while 2 saved settings with 3 devices
            // draws every row as new.
            if (!moduleSettings.isEmpty() && settingList.size() == devicesSize) {
                ModuleSetting moduleSetting = settingList.get(i);
                drawTableWithHistory(deviceEntity, row, moduleSetting, entity, deviceSerial);
            } else {
                drawTableWithNewDevice(devices, row, i, entity, deviceSerial);
            }
            list.add(entity);
            data.add(row);
        }
    }

    /**
     * Rebuilds a row from a saved setting, restoring the checkbox, the main-device flag and the
     * module.
     */
    private void drawTableWithHistory(DeviceEntity deviceEntity, List<Object> row,
        ModuleSetting moduleSetting, DeviceModuleTableEntity entity, String deviceSerial) {
        boolean isLastChecked = moduleSetting.isChecked();
        boolean isLastRadioSelected = moduleSetting.isMainDevice();
        row.add(new JCheckBox("", isLastChecked));
        JRadioButton radioButton = new JRadioButton("");
        radioButton.setSelected(isLastRadioSelected);
        row.add(radioButton);
        ModulesComboBox modulesComboBox = new ModulesComboBox();
        modulesComboBox.allowEmptySelection("<no module>");
        modulesComboBox.setModules(myModules);
        modulesComboBox.setSwingPopup(true);
        row.add(modulesComboBox);
        // Column 3 holds the DeviceEntity itself, which CustomTableCellRenderer shows through
        // DefaultTableCellRenderer's text handling.
        row.add(deviceEntity);
        row.add(myDeviceTypeMap.get(deviceSerial));
        String lastSelectedModuleName = moduleSetting.getModuleName();
        // With no modules known, the first combo entry is chosen. Otherwise the saved module name
        // is restored, falling back to the current module when that name is gone (including the ""
        // saved for no module).
        if (nameAndModuleMap.size()==0){
            modulesComboBox.setSelectedIndex(0);
        } else {
            if (nameAndModuleMap.containsKey(lastSelectedModuleName)) {
                modulesComboBox.setSelectedModule(nameAndModuleMap.get(lastSelectedModuleName));
            } else {
                modulesComboBox.setSelectedModule(currentModule);
            }
        }
        entity.setCheckStatus(isLastChecked);
        entity.setRadioSelected(isLastRadioSelected);
        entity.setAndroidDevice(deviceEntity.getAndroidDevice());
        // The module is read back from the combo after selection, so the entity matches what the
        // row shows, which may be null.
        entity.setModule(modulesComboBox.getSelectedModule());
        entity.setDeviceType(myDeviceTypeMap.get(deviceSerial));
        entity.setSerialNum(deviceSerial);
    }

    /**
     * Builds a row for a device without usable history: the checkbox is set, and only the first
     * device, index 0, becomes the main device.
     */
    private void drawTableWithNewDevice(List<DeviceEntity> devices, List<Object> row, int index,
        DeviceModuleTableEntity entity, String deviceSerial) {
        row.add(new JCheckBox("", true));
        JRadioButton radioButton = new JRadioButton("");
        if (index == 0) {
            radioButton.setSelected(true);
        }
        row.add(radioButton);
        ModulesComboBox comboBox = new ModulesComboBox();
        comboBox.allowEmptySelection("<no module>");
        comboBox.setModules(myModules);
        comboBox.setSwingPopup(true);
        // The current module is preselected only when there are modules; otherwise the combo keeps
        // its initial selection.
        if (myModules.size()>0){
            comboBox.setSelectedModule(currentModule);
        }
        row.add(comboBox);
        row.add(devices.get(index));
        row.add(myDeviceTypeMap.get(deviceSerial));
        entity.setCheckStatus(true);
        // Entities of later rows keep their default main-device flag, matching their unselected
        // radio buttons.
        if (index == 0) {
            entity.setRadioSelected(true);
        }
        entity.setAndroidDevice(devices.get(index).getAndroidDevice());
        entity.setModule(comboBox.getSelectedModule());
        entity.setDeviceType(myDeviceTypeMap.get(deviceSerial));
        entity.setSerialNum(deviceSerial);
    }

    /**
     * An inner class, so it can reach the table model, currentModule and the shared list while the
     * user picks a module for a row.
     */
    private class JComboBoxEditor extends DefaultCellEditor implements ItemListener {
        private static final long serialVersionUID = 7648155699564997115L;
        private ModulesComboBox jComboBox;
        private int selectedTableRow;
        private Module oldModule;

        public JComboBoxEditor(ModulesComboBox modulesComboBox) {
            super(modulesComboBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The row is kept so itemStateChanged can find this row's checkbox, radio button and
            // entity.
            selectedTableRow = row;
            if (value instanceof ModulesComboBox) {
                jComboBox = (ModulesComboBox)value;
            }
            // The selection before editing is remembered so a null selection can be reverted. The
            // item listener is attached only for the duration of an edit and removed again in
            // getCellEditorValue.
            oldModule = jComboBox.getSelectedModule();
            jComboBox.addItemListener(this);
            if (value instanceof Component) {
                return (Component)value;
            } else {
                return null;
            }
        }

        @Override
        public Object getCellEditorValue() {
            jComboBox.removeItemListener(this);
            return jComboBox;
        }

        @Override
        public boolean shouldSelectCell(@NotNull EventObject event) {
            // Clicking the combo does not change the table's row selection.
            return false;
        }

        @Override
        public void itemStateChanged(ItemEvent event) {
            if (jComboBox == null) {
                return;
            }
            // A null selected item is replaced by the previous module, and oldModule then tracks
            // the new choice for the next change.
            if (jComboBox.getSelectedItem() == null) {
                jComboBox.setSelectedModule(oldModule);
            }
            Module selectedModule = jComboBox.getSelectedModule();
            oldModule = jComboBox.getSelectedModule();
            JCheckBox jCheckBox =
                    (JCheckBox)DebuggerUtils.getData(testCrossDeviceTableModel.getData(), selectedTableRow, 0);
            if (jCheckBox == null || selectedModule == null) {
                return;
            }
            // The entity's module is updated only while the row is checked, so an unchecked row's
            // entity keeps its earlier module.
            if (jCheckBox.isSelected()) {
                list.forEach(entity -> {
                    if (entity.getRow() == selectedTableRow) {
                        entity.setModule(selectedModule);
                    }
                });
            }
            JRadioButton jRadioButton =
                    (JRadioButton)DebuggerUtils.getData(testCrossDeviceTableModel.getData(), selectedTableRow, 1);
            // A row running any module other than the current one cannot be the main device. Its
            // radio button is disabled and cleared, and so is the matching entity's flag. Choosing
            // the current module again re-enables the button but does not reselect it.
            if (!selectedModule.equals(currentModule)) {
                jRadioButton.setEnabled(false);
                jRadioButton.setSelected(false);
                list.forEach(entity -> {
                    int entityRow = entity.getRow();
                    List<List<Object>> modelData = testCrossDeviceTableModel.getData();
                    if (entityRow != selectedTableRow || entityRow < 0 || entityRow >= modelData.size()) {
                        return;
                    }
                    setSelected(entity, entityRow, modelData);
                });
            } else {
                jRadioButton.setEnabled(true);
            }
            // Editing ends right after each change, which makes the table call getCellEditorValue
            // and so detach this listener.
            super.fireEditingStopped();
        }
    }

    /**
     * Clears the main-device radio button in the given row and the entity's flag. Rows with fewer
     * than two cells, or without a radio button in column 1, are left alone.
     */
    private void setSelected(DeviceModuleTableEntity entity, int entityRow, List<List<Object>> modelData) {
        List<Object> row = modelData.get(entityRow);
        if (row != null && row.size() > 1) {
            Object rowObj = row.get(1);
            if (rowObj instanceof JRadioButton) {
                ((JRadioButton)rowObj).setSelected(false);
                entity.setRadioSelected(false);
            }
        }
    }

    /**
     * Returns the cell's own combo, so the table paints the row's real selection; a cell that is
     * not a component renders as null.
     */
    private static class JComboBoxRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object comboboxValue,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            if (comboboxValue instanceof Component) {
                return (Component)comboboxValue;
            } else {
                return null;
            }
        }
    }

    /**
     * Static: it touches only the shared list, copying the edited checkbox's state into the entity
     * whose row matches.
     */
    private static class JCheckBoxEditor extends DefaultCellEditor implements ItemListener {
        private static final long serialVersionUID = -5017638380419545918L;
        private int selectedRow;
        private JCheckBox jCheckBox;
        public JCheckBoxEditor(JCheckBox jCheckBox) {
            super(jCheckBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int column) {
            // The row's own checkbox comes from the cell value, and the listener stays attached
            // from here until getCellEditorValue.
            selectedRow = row;
            if (value instanceof JCheckBox) {
                jCheckBox = (JCheckBox)value;
            }
            jCheckBox.addItemListener(this);
            return jCheckBox;
        }

        @Override
        public Object getCellEditorValue() {
            jCheckBox.removeItemListener(this);
            return jCheckBox;
        }

        @Override
        public void itemStateChanged(ItemEvent event) {
            // The event's item is preferred when it is a checkbox, so the state is read from the
            // component that changed.
            Object item = event.getItem();
            if (item instanceof JCheckBox) {
                jCheckBox = (JCheckBox)item;
            }
            if (jCheckBox.isSelected()) {
                for (DeviceModuleTableEntity entity : list) {
                    if (entity.getRow() == selectedRow) {
                        entity.setCheckStatus(true);
                    }
                }
            } else {
                list.forEach(entity -> {
                    if (entity.getRow() == selectedRow) {
                        entity.setCheckStatus(false);
                    }
                });
            }
            // Editing stops after each toggle, so the value is committed and the listener removed.
            super.fireEditingStopped();
        }
    }

    /**
     * Makes the main-device choice exclusive across rows, and enabled only where the row runs the
     * current module.
     */
    private class RadioButtonEditor extends DefaultCellEditor implements ItemListener {
        private static final long serialVersionUID = 4381498060464936224L;
        private JRadioButton jRadioButton;
        private int selectedRow;

        public RadioButtonEditor(JCheckBox checkBox) {
            super(checkBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int column) {
            selectedRow = row;
            // Looks up the module combo in column 2 of the same row. The radio button is enabled
            // only when that module equals currentModule, which keeps the rule set by
            // JComboBoxEditor.
            ModulesComboBox modulesComboBox =
                    (ModulesComboBox)DebuggerUtils.getData(testCrossDeviceTableModel.getData(), selectedRow, 2);
            Module selectedModule = modulesComboBox.getSelectedModule();
            if (value instanceof JRadioButton) {
                jRadioButton = (JRadioButton)value;
            }
            jRadioButton.addItemListener(this);
            jRadioButton.setEnabled(currentModule.equals(selectedModule));
            return jRadioButton;
        }

        @Override
        public Object getCellEditorValue() {
            jRadioButton.removeItemListener(this);
            return jRadioButton;
        }

        @Override
        public void itemStateChanged(ItemEvent event) {
            Object obj = event.getItem();
            if (obj instanceof JRadioButton) {
                jRadioButton = (JRadioButton)obj;
            }
            // Selecting a row marks its entity as main and clears the radio button and flag on
            // every other row in range. For example, with row 0 main, selecting row 2 clears row 0
            // and sets row 2.
            if (jRadioButton.isSelected()) {
                List<List<Object>> data = testCrossDeviceTableModel.getData();
                list.forEach(entity -> {
                    int entityRow = entity.getRow();
                    if (entityRow == selectedRow || entityRow < 0 || entityRow >= data.size()) {
                        entity.setRadioSelected(true);
                        return;
                    }
                    setSelected(entity, entityRow, data);
                });
            } else {
                // Deselecting is undone by re-selecting the button, so the main device can be
                // moved to another row but not removed by clicking it.
                jRadioButton.setSelected(true);
            }
            super.fireEditingStopped();
        }
    }

    /**
     * Centres the cell's radio button and returns it; values that are not radio buttons render as
     * null.
     */
    private static class RadioButtonRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            JRadioButton radioButton = null;
            if (value instanceof JRadioButton) {
                radioButton = (JRadioButton)value;
                radioButton.setHorizontalAlignment(SwingConstants.CENTER);
            }
            return radioButton;
        }
    }

    /**
     * Returns the cell's checkbox itself so its checked state is drawn; non-component values
     * render as null.
     */
    private static class JCheckBoxRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object checkBoxValue,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            if (checkBoxValue instanceof Component) {
                return (Component)checkBoxValue;
            } else {
                return null;
            }
        }
    }

    /**
     * Lets DefaultTableCellRenderer set the text from the value and then removes the border,
     * including the focus border. A JLabel value is returned as is.
     */
    private static class CustomTableCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 6958155648922397115L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            if (value instanceof JLabel) {
                return (JLabel)value;
            } else {
                return this;
            }
        }
    }

    @Override
    public void bridgeChanged(@Nullable AndroidDebugBridge bridge) {
        // Every bridge or connection event only queues a merged refresh, so bursts of events cost
        // one reload.
        executeCrossDeviceUpdate();
    }

    @Override
    public void deviceConnected(@NotNull IDevice device) {
        executeCrossDeviceUpdate();
    }

    @Override
    public void deviceDisconnected(@NotNull IDevice device) {
        executeCrossDeviceUpdate();
    }

    /**
     * State changes of a device that is already connected do not trigger a refresh.
     */
    @Override
    public void deviceChanged(IDevice device, int changeMask) {
    }

    /**
     * Refresh ui
     */
    public void refreshCrossDeviceAvds() {
        // Skips the merge queue and refreshes on the EDT straight away.
        invokeLater(() -> {
            if (myDeviceTableList == null) {
                return;
            }
            refreshDataModelSelected();
        });
    }

    /**
     * Show notice panel
     */
    public void showNoticePanel(String noticeType) {
        // The text is chosen by the notice string, and any other string shows the "device.is.null"
        // message. A null noticeType throws here. The same contentPanel is reused, so at most one
        // notice is shown.
        if (noticeType.equals("DEVICE_TYPE_NOTICE")) {
            contentPanel.setText(HarmonyPanelBundle.message("device.not.match.module"));
        } else if (noticeType.equals("MAIN_DEVICE_NOTICE")) {
            contentPanel.setText(HarmonyPanelBundle.message("checkbox.must.main.device"));
        } else {
            contentPanel.setText(HarmonyPanelBundle.message("device.is.null"));
        }
        myNotificationPanel.add(contentPanel);
        crossDevicePanel.revalidate();
    }

    /**
     * Runs after each redraw: it clears all notices and shows the "no.device" message only when
     * the table has no rows.
     */
    private void updateCrossErrorCheck() {
        myNotificationPanel.removeAll();
        if (testCrossDeviceTableModel.getData().size() == 0) {
            contentPanel.setText(HarmonyPanelBundle.message("no.device"));
            myNotificationPanel.add(contentPanel);
        }
        crossDevicePanel.revalidate();
        crossDevicePanel.repaint();
    }

    private static void executeOnPooledThread(Runnable action) {
        ApplicationManager.getApplication().executeOnPooledThread(action);
    }

    /**
     * If no EdtInvocationManager is available, the runnable is dropped without running.
     */
    private static void invokeLater(Runnable runnable) {
        EdtInvocationManager edtInvocationManager = EdtInvocationManager.getInstance();
        if (edtInvocationManager != null) {
            edtInvocationManager.invokeLater(runnable);
        }
    }

    private void executeCrossDeviceUpdate() {
        crossDeviceUpdateQueue.queue(
                new Update(UPDATE_DEVICE_PICKER_MODEL) {
                    // Queued refreshes are merged; one run reloads everything.
                    @Override
                    public boolean canEat(Update update) {
                        return true;
                    }

                    @Override
                    public void run() {
                        // Runs on the queue's pooled thread, so refreshDataModelSelected
                        // immediately hops to the EDT.
                        refreshModel();
                    }
                });
    }

    private void refreshModel() {
        refreshDataModelSelected();
    }

    /**
     * A refresh goes from the queue's pooled thread to the EDT for these checks, then to a pooled
     * thread to query devices, and back to the EDT to draw. It does nothing while the bridge is
     * missing or disconnected.
     */
    private void refreshDataModelSelected() {
        AndroidDebugBridge bridge = AndroidDebugBridge.getBridge();
        if (bridge == null || !bridge.isConnected()) {
            return;
        }
        if (!ApplicationManager.getApplication().isDispatchThread()) {
            invokeLater(() -> refreshDataModelSelected());
            return;
        }
        if (myDeviceTableList == null) {
            return;
        }
        processData(bridge);
    }

    /**
     * Device queries run off the EDT. Emulators are excluded, and each physical device's type is
     * fetched through DebuggerUtils and stored under its serial.
     */
    private void processData(AndroidDebugBridge bridge) {
        executeOnPooledThread(() -> {
            List<IDevice> connectedDevices = Arrays.asList(bridge.getDevices());
            List<IDevice> runningDevices = new ArrayList<>();
            myDeviceTypeMap.clear();
            for (IDevice device : connectedDevices) {
                if (!device.isEmulator()) {
                    runningDevices.add(device);
                    String deviceType = DebuggerUtils.getDeviceType(device);
                    myDeviceTypeMap.put(device.getSerialNumber(), deviceType);
                }
            }
            // The model is built from the physical devices only, in the order the bridge reported
            // them, and that order becomes the table's row order.
            DeviceEntityListModel model = new DeviceEntityListModel(runningDevices);
            for (IDevice device : connectedDevices) {
                putDevice(model, device);
            }
            // Drawing and the notice check happen on the EDT, after the new model is complete.
            invokeLater(() -> {
                if (myDeviceTableList == null) {
                    return;
                }
                setCrossDeviceData(model);
                updateCrossErrorCheck();
            });
        });
    }
    /**
     * Stores, under the device's type, the model entry's AndroidDevice whose serial equals this
     * device's serial; emulators are skipped.
     */
    private void putDevice(DeviceEntityListModel model, IDevice device) {
        if (device.isEmulator()) {
            return;
        }
        String deviceType = DebuggerUtils.getDeviceType(device);
        for (DeviceEntity entity : model.getItems()) {
            AndroidDevice androidDevice = entity.getAndroidDevice();
            if (androidDevice == null || !device.getSerialNumber().equals(androidDevice.getSerial())) {
                continue;
            }
            deviceAndroidDeviceMap.put(deviceType, entity.getAndroidDevice());
        }
    }

    /**
     * setCrossDeviceData
     *
     * @param model
     */
    private void setCrossDeviceData(@NotNull DeviceEntityListModel model) {
        // Replacing the model always redraws the whole table, discarding edits not yet saved by
        // setLastSelectedState.
        crossDeviceModel = model;
        drawTable();
    }
    /**
     * get device entity list model
     *
     * @return crossDeviceModel
     */
    public DeviceEntityListModel getCrossDeviceData() {
        return crossDeviceModel;
    }
    public Map<String, String> getDeviceTypeMap() {
        return myDeviceTypeMap;
    }

    /**
     * Never returns null: a missing entry or AndroidDevice yields "".
     */
    private String getSerial(DeviceEntity entry) {
        AndroidDevice androidDevice = entry != null ? entry.getAndroidDevice() : null;
        return androidDevice != null ? androidDevice.getSerial() : "";
    }

    /**
     * The last stored tag whose name equals the current module's name is returned. With no match,
     * a new tag named after the current module is returned; it is not yet in the list.
     */
    private ModuleTag matchModule(OhosCrossDeviceModuleSettings deviceModuleSettings) {
        List<ModuleTag> moduleTagList = deviceModuleSettings.getModuleTagList();
        ModuleTag moduleTagObj = new ModuleTag();
        for (ModuleTag moduleTag : moduleTagList) {
            if (moduleTag.getName().equals(currentModule.getName())) {
                moduleTagObj = moduleTag;
            }
        }
        String name = moduleTagObj.getName();
        if (name == null || "".equals(name)) {
            moduleTagObj.setName(currentModule.getName());
        }
        return moduleTagObj;
    }
}
