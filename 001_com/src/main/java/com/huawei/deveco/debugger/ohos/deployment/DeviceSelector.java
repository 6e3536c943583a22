/*
 * Provides a toolbar combo box for choosing the target device of a run. The device lists are
 * refreshed on each update: OpenHarmony devices come from OpenHarmonyDevicesProvider, and
 * HarmonyOS devices come from that provider plus an optional map published by a registered
 * provider action. The chosen device lives in a static field shared by every instance, so other
 * code can read it through getSelectedDeviceItem. ItemAction writes that field when a popup row is
 * picked, and the next update matches it by text against the fresh lists to refresh the button's
 * text and icon. Header rows are no-op actions that a custom renderer draws as muted labels.
 */
package com.huawei.deveco.debugger.ohos.deployment;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.ui.popup.PopupFactoryImpl;
import com.intellij.ui.popup.list.ListPopupImpl;
import com.intellij.ui.popup.list.PopupListElementRenderer;
import com.intellij.util.ui.UIUtil;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DeviceSelector extends ComboBoxAction {

    private static final String HVD_MANAGER_ACTION_ID = "IDE.Huawei.RunHuaweiHvdManager";
    private static final String HARMONY_DEVICE_PROVIDER_ACTION_ID = "HarmonyOS.HarmonyDevicesProvider";
    /**
     * Resolved once when the class loads, so it may be null if no action is registered under that
     * id; getHarmonyDevices then skips the map lookup because the instanceof check fails.
     */
    private static final AnAction HARMONY_DEVICE_PROVIDER_ACTION = ActionManager.getInstance().getAction(HARMONY_DEVICE_PROVIDER_ACTION_ID);
    private static final String DATA_ID_HARMONY_DEVICES_MAP = "harmonyDevicesMap";
    /**
     * Static, so one selection is shared by all DeviceSelector instances and by callers of
     * getSelectedDeviceItem and setSelectedDeviceItem.
     */
    private static DeviceItem selectedDeviceItem;

    /**
     * getHarmonyDevices replaces these three lists rather than clearing them, so a list keeps its
     * previous contents when a refresh does not supply a new one.
     */
    List<DeviceItem> runningDeviceList = new ArrayList<>();
    List<DeviceItem> localDeviceList = new ArrayList<>();
    List<DeviceItem> staticDeviceList = new ArrayList<>();
    /**
     * Device texts seen at the previous update, used to spot devices that have appeared since
     * then; harmonyDeviceSet does the same for runningDeviceList.
     */
    private Set<String> openHarmonyDeviceSet = new HashSet<>();
    private Set<String> harmonyDeviceSet = new HashSet<>();

    public DeviceSelector() {
        super();
        getTemplatePresentation().setText(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_DEVICE"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }
        // The popup needs the IDE frame's root component as its owner, so the action does nothing
        // for a project without an IdeFrame.
        JFrame frame = WindowManager.getInstance().getFrame(project);
        if (!(frame instanceof IdeFrame)) {
            return;
        }
        ListPopup popup = createActionPopup(e.getDataContext(), ((IdeFrame) frame).getComponent(), null);
        popup.showCenteredInCurrentWindow(project);
    }

    @Override
    protected final ComboBoxButton createComboBoxButton(@NotNull Presentation presentation) {
        return new ComboBoxButton(presentation) {
            private static final long serialVersionUID = 1L;

            @Override
            protected JBPopup createPopup(Runnable onDispose) {
                // Popups opened from the toolbar button get the same header styling as popups
                // built by createActionPopup.
                JBPopup popup = super.createPopup(onDispose);
                setPopupStyle(popup);
                return popup;
            }
        };
    }

    @Override
    protected ListPopup createActionPopup(@NotNull DataContext context, @NotNull JComponent component, @Nullable Runnable disposeCallback) {
        DefaultActionGroup group = createPopupActionGroup(component, context);
        // Arguments in order: an empty title, no item numbers, the base class's disabled-action,
        // row-limit and preselection settings, and no action mnemonics.
        ListPopup popup = JBPopupFactory.getInstance().createActionGroupPopup("", group, context, false, shouldShowDisabledActions(), false, disposeCallback, getMaxRows(), getPreselectCondition());
        popup.setMinimumSize(new Dimension(getMinWidth(), getMinHeight()));
        setPopupStyle(popup);
        return popup;
    }

    /**
     * Sections appear in a fixed order: OpenHarmony devices, then HarmonyOS running, local and
     * lite devices, then the HVD manager action if it is registered. An empty section shows a
     * placeholder header instead of device rows.
     */
    protected DefaultActionGroup createPopupActionGroup(JComponent button) {
        DefaultActionGroup group = new DefaultActionGroup();

        // add OpenHarmony devices
        group.addSeparator(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_OPEN_HARMONY_DEVICE"));
        List<DeviceItem> openHarmonyDeviceList = OpenHarmonyDevicesProvider.getOpenHarmonyDeviceList();
        if (!openHarmonyDeviceList.isEmpty()) {
            String running = DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_RUNNING");
            group = addDeviceToPopupActionGroup(openHarmonyDeviceList, running, group);
        } else {
            group.add(new HeaderAction(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_NO_OPEN_HARMONY_DEVICE")));
        }

        // add HarmonyOS devices
        group.addSeparator(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_HARMONY_DEVICE"));
        // Refreshes runningDeviceList, localDeviceList and staticDeviceList before they are read
        // below.
        getHarmonyDevices();
        if (runningDeviceList.isEmpty() && localDeviceList.isEmpty() && staticDeviceList.isEmpty()) {
            group.add(new HeaderAction(DebugMessageBundle.message(
                "DEBUG_SUPPORT_SELECT_NO_HARMONY_DEVICE")));
        } else {
            String running = DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_RUNNING");
            group = addDeviceToPopupActionGroup(runningDeviceList, running, group);
            String local = DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_LOCAL");
            group = addDeviceToPopupActionGroup(localDeviceList, local, group);
            String lite = DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_LITE");
            group = addDeviceToPopupActionGroup(staticDeviceList, lite, group);
        }

        // run HVD manager
        AnAction hvdAction = ActionManager.getInstance().getAction(HVD_MANAGER_ACTION_ID);
        if (hvdAction != null) {
            group.addSeparator();
            group.add(hvdAction);
        }

        return group;
    }

    /**
     * Adds nothing for an empty list. Otherwise it appends a header row and then one ItemAction
     * per device to the same group and returns that group.
     */
    private DefaultActionGroup addDeviceToPopupActionGroup(List<DeviceItem> deviceList,
        String title, DefaultActionGroup group) {
        if (deviceList.isEmpty()) {
            return group;
        }
        group.add(new HeaderAction(title));
        for (final DeviceItem deviceItem : deviceList) {
            group.add(new ItemAction(deviceItem));
        }
        return group;
    }

    /**
     * Always starts from the provider's HarmonyOS list. If the provider action publishes a map
     * under DATA_ID_HARMONY_DEVICES_MAP, its running entry is appended to that list, and its local
     * and lite entries become localDeviceList and staticDeviceList.
     */
    private void getHarmonyDevices() {
        List<DeviceItem> harmonyDeviceList = new ArrayList<>();
        harmonyDeviceList.addAll(OpenHarmonyDevicesProvider.getHarmonyDeviceList());

        Map<String, List<DeviceItem>> harmonyDevicesMap;
        if (HARMONY_DEVICE_PROVIDER_ACTION instanceof DataProvider) {
            Object oData = ((DataProvider) HARMONY_DEVICE_PROVIDER_ACTION).getData(DATA_ID_HARMONY_DEVICES_MAP);
            if (oData instanceof Map) {
                // An unchecked cast: the map's keys and values are assumed to be String and
                // List<DeviceItem> without checking them.
                harmonyDevicesMap = (Map<String, List<DeviceItem>>) oData;
            } else {
                harmonyDevicesMap = null;
            }

            if (harmonyDevicesMap == null) {
                // With no map, only the running list is refreshed; the local and lite lists keep
                // whatever an earlier refresh left in them.
                runningDeviceList = harmonyDeviceList;
                return;
            }

            // a running devices group provided by devecostudio plugin will be added into harmony device group,
            // while the other two groups will be inserted separately
            for (Map.Entry<String, List<DeviceItem>> map : harmonyDevicesMap.entrySet()) {
                // Keys are compared with the localized section titles, so the provider must use
                // the same message bundle texts for its keys to be recognised.
                if (map.getKey().equals(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_RUNNING"))) {
                    harmonyDeviceList.addAll(map.getValue());
                }
                if (map.getKey().equals(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_LOCAL"))) {
                    localDeviceList = map.getValue();
                }
                if (map.getKey().equals(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_LITE"))) {
                    staticDeviceList = map.getValue();
                }
            }
        }

        runningDeviceList = harmonyDeviceList;
    }

    private void setPopupStyle(JBPopup popup) {
        if (!(popup instanceof ListPopupImpl)) {
            return;
        }
        ListPopupImpl listPopup = (ListPopupImpl) popup;
        // Only ListPopupImpl exposes the JList, so other popup kinds keep the default renderer.
        listPopup.getList().setCellRenderer(new CustomPopupListElementRenderer(listPopup));
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);
        Project project = e.getProject();
        Presentation presentation = e.getPresentation();

        // An unsupported run configuration disables the combo box without changing its text or the
        // stored selection.
        if (project == null || !deviceSelectorSupported(project)) {
            presentation.setEnabled(false);
            return;
        }

        // In the main menu, update stops after enabling the action, so device lists are only
        // scanned for toolbar-style places.
        if (e.getPlace().equals(ActionPlaces.MAIN_MENU)) {
            return;
        }

        List<DeviceItem> openHarmonyDeviceList = OpenHarmonyDevicesProvider.getOpenHarmonyDeviceList();
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        // Must run before getHarmonyDevices, because it compares the current OpenHarmony list with
        // the snapshot taken at the previous update.
        preferredOhosDevice(openHarmonyDeviceList, projectModel);
        // allItem order is OpenHarmony, running, local, then lite; the fallback at allItem.get(0)
        // therefore prefers the first OpenHarmony device.
        List<DeviceItem> allItem = new ArrayList<>(openHarmonyDeviceList);

        getHarmonyDevices();
        preferredHosDevice(projectModel);
        allItem.addAll(runningDeviceList);
        allItem.addAll(localDeviceList);
        allItem.addAll(staticDeviceList);

        DeviceItem realSelectedItem = null;
        if (selectedDeviceItem != null) {
            for (DeviceItem deviceItem : allItem) {
                // Matched by text because the lists hold new DeviceItem objects after each
                // refresh; the stored item is replaced by the current object that has the same
                // text.
                if (deviceItem.getText().equals(selectedDeviceItem.getText())) {
                    realSelectedItem = deviceItem;
                    break;
                }
            }
        }
        if (realSelectedItem == null) {
            // Lite devices are not counted here, so with only lite devices present the button
            // shows the no-device text and the selection is cleared.
            if (openHarmonyDeviceList.isEmpty() && runningDeviceList.isEmpty() && localDeviceList.isEmpty()) {
                presentation.setText(DebugMessageBundle.message("DEBUG_SUPPORT_SELECT_NO_DEVICE"));
                presentation.setIcon(null);
                setSelectedDeviceItem(null);
                return;
            }
            realSelectedItem = allItem.get(0);
        }

        presentation.setText(realSelectedItem.getText());
        presentation.setIcon(realSelectedItem.getIcon());
        setSelectedDeviceItem(realSelectedItem);
    }

    private Set<String> getOhosRunningTextSet() {
        Set<String> runningSet = new HashSet<>();
        List<DeviceItem> deviceItemList = OpenHarmonyDevicesProvider.getOpenHarmonyDeviceList();
        for (DeviceItem deviceItem: deviceItemList) {
            runningSet.add(deviceItem.getText());
        }
        return runningSet;
    }

    private Set<String> getHosRunningTextSet() {
        Set<String> runningSet = new HashSet<>();
        for (DeviceItem deviceItem: runningDeviceList) {
            runningSet.add(deviceItem.getText());
        }
        return runningSet;
    }

    /**
     * Only for OhosProjectModel projects. Each device whose text was absent from the previous
     * snapshot is selected in list order, so the last new one wins. Example: snapshot {A}, list
     * [A, B, C] selects B and then C, leaving C. On the first call the snapshot is empty, so the
     * last device in the list is chosen.
     */
    private void preferredOhosDevice(List<DeviceItem> openHarmonyDeviceList, ProjectModel projectModel) {
        if (projectModel instanceof OhosProjectModel) {
            for (DeviceItem deviceItem: openHarmonyDeviceList) {
                if (!openHarmonyDeviceSet.contains(deviceItem.getText())) {
                    selectedDeviceItem = deviceItem;
                    setSelectedDeviceItem(deviceItem);
                }
            }
            // Taken from a fresh provider call, not from the list passed in, and used as the
            // baseline for the next update.
            openHarmonyDeviceSet = getOhosRunningTextSet();
        }
    }

    /**
     * The counterpart for non-OpenHarmony project models, applied to the running HarmonyOS list.
     * It must run after getHarmonyDevices so it sees the refreshed list.
     */
    private void preferredHosDevice(ProjectModel projectModel) {
        if (projectModel instanceof OhosProjectModel) {
            return;
        }
        for (DeviceItem deviceItem: runningDeviceList) {
            if (!harmonyDeviceSet.contains(deviceItem.getText())) {
                selectedDeviceItem = deviceItem;
                setSelectedDeviceItem(deviceItem);
            }
        }
        harmonyDeviceSet = getHosRunningTextSet();
    }

    private boolean isSuperAppConfiguration(Project project) {
        RunnerAndConfigurationSettings runConfiguration = RunManager.getInstance(project).
            getSelectedConfiguration();
        if (runConfiguration == null) {
            return true;
        }
        RunConfiguration configuration = runConfiguration.getConfiguration();
        return Objects.equals(configuration.getName(), "Super App");
    }

    /**
     * No selected configuration counts as supported. Otherwise the configuration type id must
     * match an entry of DependentDeviceSelectorConfiguration; for example, "OhosDebugTask" returns
     * true.
     */
    private boolean deviceSelectorSupported(Project project) {
        RunnerAndConfigurationSettings runConfiguration = RunManager.getInstance(project).
                getSelectedConfiguration();
        if (runConfiguration == null) {
            return true;
        }
        @NonNls String configurationId = runConfiguration.getType().getId();
        return DependentDeviceSelectorConfiguration.isDependentDeviceSelector(configurationId);
    }

    public static DeviceItem getSelectedDeviceItem() {
        return selectedDeviceItem;
    }

    public static void setSelectedDeviceItem(DeviceItem deviceItem) {
        DeviceSelector.selectedDeviceItem = deviceItem;
    }

    /**
     * One popup row per device. Picking it only stores the device, and the button text and icon
     * follow at the next update.
     */
    private static class ItemAction extends AnAction {
        private DeviceItem deviceItem;

        public ItemAction(DeviceItem deviceItem) {
            super(deviceItem.getText(), "", deviceItem.getIcon());
            this.deviceItem = deviceItem;
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
            selectedDeviceItem = deviceItem;
        }
    }

    /**
     * Rows that act as section titles; selecting one does nothing, and
     * CustomPopupListElementRenderer recognises them by this type.
     */
    private static class HeaderAction extends AnAction {
        public HeaderAction(String text) {
            super(text);
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        }
    }

    private static class CustomPopupListElementRenderer extends PopupListElementRenderer<PopupFactoryImpl.ActionItem> {

        public CustomPopupListElementRenderer(ListPopupImpl listPopup) {
            super(listPopup);
        }

        @Override
        protected void customizeComponent(JList<? extends PopupFactoryImpl.ActionItem> list, PopupFactoryImpl.ActionItem value, boolean isSelected) {
            super.customizeComponent(list, value, isSelected);
            // Header rows get a mini font, the panel background and the disabled foreground so
            // they read as labels. Other rows get the normal label font back, since renderer
            // components are reused between rows.
            if (value.getAction() instanceof HeaderAction) {
                myTextLabel.setFont(UIUtil.getLabelFont(UIUtil.FontSize.MINI));
                UIUtil.setBackgroundRecursively(myComponent, UIUtil.getPanelBackground());
                UIUtil.setForegroundRecursively(myComponent, UIUtil.getLabelDisabledForeground());
            } else {
                myTextLabel.setFont(UIUtil.getLabelFont());
            }
        }
    }
}
