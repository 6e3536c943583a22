/*
 * Builds the row of filter controls above a HiLog console and turns each user change into an
 * update of a shared HiLogFilterModel, followed by a refilter request to the console. The
 * constructor creates the model, hands it to the console, creates the combo boxes and the regex
 * field, wires their listeners and lays them out. The layout is rebuilt on each resize so that the
 * control widths follow the page width. Choosing a previewer device removes the "Show only
 * selected application" entry from the filter combo box, and a later non-previewer choice puts it
 * back at the same index. getFilterNames assembles a descriptive name from the current selections.
 */
package com.huawei.ohos.log.hilog.view.components;

import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;
import com.huawei.ohos.log.hilog.core.filters.HiLogFilterModel;
import com.huawei.ohos.log.hilog.core.filters.HiLogLevelFilter;
import com.huawei.ohos.log.hilog.core.filters.SelectedProcessFilter;
import com.huawei.ohos.log.hilog.view.combobox.FilterComboBox;
import com.huawei.ohos.log.hilog.view.combobox.HarmonyDeviceComboBox;
import com.huawei.ohos.log.hilog.view.combobox.LogLevelComboBox;
import com.huawei.ohos.log.hilog.view.combobox.ProcessComboBox;
import com.huawei.ohos.log.hilog.view.filter.CustomizationFilter;
import com.huawei.ohos.log.hilog.view.filter.RegexFilterComponent;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.jetbrains.annotations.Nullable;

/**
 * 过滤条件下拉框
 */
public class HiLogFiltersBar implements Disposable {
    private HarmonyDeviceComboBox deviceComboBox;

    private FilterComboBox filterComboBox;

    private ProcessComboBox processComboBox;

    private LogLevelComboBox logLevelComboBox;

    private RegexFilterComponent regexFilterComponent;

    private final IContentPage page;

    private final HiLogFilterModel hiLogFilterModel;

    private Project project;
    /**
     * Target of every notifyFilterChanged call made by the listeners below.
     */
    private final HiLogConsole logConsole;

    private final JPanel filtersPanel = new JPanel();

    /**
     * Records whether the application entry is currently removed, so that removal and reinsertion
     * each happen once per device switch.
     */
    private boolean isHideApplicationFilter = false;

    /**
     * Index the application entry had before removal; reinsertion puts it back at this position.
     */
    private int applicationFiltersIndex = 0;

    /**
     * Instantiates a new Harmony log filters panel.
     *
     * @param page       content page
     * @param logConsole the log console
     */
    public HiLogFiltersBar(IContentPage page, HiLogConsole logConsole) {
        this.page = page;
        this.project = page.getProject();
        this.logConsole = logConsole;
        // The model is created and handed to the console before initComponents, because
        // FilterComboBox receives the same model instance.
        this.hiLogFilterModel = new HiLogFilterModel();
        logConsole.setHiLogFilterModel(this.hiLogFilterModel);
        initComponents();
        addListeners();
        // The first layout uses the page width at construction time, which may still be zero; the
        // resize listener recomputes it once the panel has a size.
        filtersPanel.setLayout(createWideLayout());
        // A fresh GroupLayout is built on every resize because the widths are fixed numbers
        // computed from the page width.
        filtersPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                super.componentResized(e);
                filtersPanel.setLayout(createWideLayout());
            }
        });
    }

    /**
     * Update items of device combo box. When keeping the device connected, the device can automatically be updated to
     * the combo box.
     */
    public void updateDevices() {
        deviceComboBox.updateDeviceItems();
    }

    /**
     * Gets the process combobox.
     *
     * @return the process combobox
     */
    public ProcessComboBox getProcessComboBox() {
        return this.processComboBox;
    }

    /**
     * Get the component container of the filter bar.
     *
     * @return the filter bar extends the jComponent.
     */
    public JComponent getComponent() {
        return filtersPanel;
    }

    /**
     * create layout table
     *
     * @return GroupLayout
     */
    private LayoutManager createWideLayout() {
        // A throwaway ComboBox is used only to read the default minimum combo width, which serves
        // as the lower bound for every control.
        ComboBox tempComboBox = new ComboBox();
        int minimumWidth = (int) tempComboBox.getMinimumSize().getWidth();

        // Widths are fixed shares of the page width, truncated by intValue. For a width of 1000,
        // device is 200, filter and process are 150 each, and search is 450. Any share below the
        // minimum is replaced by the filter combo's preferred width.
        BigDecimal componentWidth = new BigDecimal(page.getWidth());
        int deviceBoxWidth = componentWidth.multiply(new BigDecimal("0.20")).intValue();
        // schemeBoxWidth percentage
        int schemeBoxWidth = componentWidth.multiply(new BigDecimal("0.15")).intValue();
        int appBoxWidth = schemeBoxWidth;
        // searchBoxWidth percentage
        int searchBoxWidth = componentWidth.multiply(new BigDecimal("0.45")).intValue();
        // filterComboBox width
        int filterBoxPreferWidth = (int) filterComboBox.getPreferredSize().getWidth();
        if (deviceBoxWidth < minimumWidth) {
            deviceBoxWidth = filterBoxPreferWidth;
        }
        if (schemeBoxWidth < minimumWidth) {
            schemeBoxWidth = filterBoxPreferWidth;
        }
        if (appBoxWidth < minimumWidth) {
            appBoxWidth = filterBoxPreferWidth;
        }
        if (searchBoxWidth < minimumWidth) {
            searchBoxWidth = filterBoxPreferWidth;
        }
        GroupLayout layout = new GroupLayout(filtersPanel);

        // The three combo boxes have a fixed preferred and maximum width so they do not grow. The
        // level box keeps its preferred size, and the regex field may stretch to Short.MAX_VALUE,
        // so it takes up any remaining width.
        GroupLayout.Group horizontalGroup = layout.createSequentialGroup()
                .addComponent(deviceComboBox, minimumWidth, deviceBoxWidth, deviceBoxWidth)
                .addComponent(filterComboBox, minimumWidth, schemeBoxWidth, schemeBoxWidth)
                .addComponent(processComboBox, minimumWidth, appBoxWidth, appBoxWidth)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(logLevelComboBox, minimumWidth, -1, GroupLayout.PREFERRED_SIZE)
                .addComponent(regexFilterComponent, -1, searchBoxWidth, Short.MAX_VALUE);

        // All controls sit in one centered row.
        GroupLayout.Group verticalGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(deviceComboBox)
                .addComponent(filterComboBox)
                .addComponent(processComboBox)
                .addComponent(logLevelComboBox)
                .addComponent(regexFilterComponent);

        // Automatic gaps provide the spacing between controls and at the panel edges.
        layout.setAutoCreateContainerGaps(true);
        layout.setAutoCreateGaps(true);

        layout.setHorizontalGroup(horizontalGroup);
        layout.setVerticalGroup(verticalGroup);
        return layout;
    }

    /**
     * get current selected device.
     *
     * @return the current selected device
     */
    @Nullable
    public IHarmonyDevice getSelectedDevice() {
        // A selected item that is not an IHarmonyDevice, or no selection, gives null.
        Object device = deviceComboBox.getSelectedItem();
        if (device instanceof IHarmonyDevice) {
            return (IHarmonyDevice) device;
        } else {
            return null;
        }
    }


    /**
     * get the current process based on the pid.
     *
     * @param pid the pid of process
     * @return the current process
     */
    @Nullable
    public DeviceProcess getDeviceProcess(int pid) {
        // The pid lookup is delegated to the process combo box, so a pid it does not list may give
        // null.
        return processComboBox.getProcessByPid(pid);
    }

    /**
     * reset the filters bar 's filter combo box model, with filter model
     *
     * @param filters filters what need to reset
     */
    public void resetFilters(List<CustomizationFilter.Properties> filters) {
        filterComboBox.resetFilters(filters);
    }

    @Override
    public void dispose() {
        // Releases the combo boxes and the regex component that are Disposable and drops the
        // project reference.
        this.deviceComboBox.dispose();
        this.processComboBox.dispose();
        this.regexFilterComponent.dispose();
        this.project = null;
    }

    /**
     * Initialize and Create Components of Log Filter Panel.
     * That is, Initialize and Create Filter Combo Box, Device Combo Box and LogCat Level List.
     */
    private void initComponents() {
        // The process combo box is created first because the FilterComboBox constructor takes it.
        this.processComboBox = new ProcessComboBox(page);
        this.deviceComboBox = new HarmonyDeviceComboBox(page);
        this.filterComboBox = new FilterComboBox(page, this.processComboBox, this.hiLogFilterModel);
        this.logLevelComboBox = new LogLevelComboBox();
        this.regexFilterComponent = new RegexFilterComponent();
    }

    /**
     * Log filter combo box add listeners
     */
    private void addListeners() {
        // Only SELECTED events count, so the DESELECTED event for the previous level does not
        // trigger a second refilter.
        this.logLevelComboBox.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                hiLogFilterModel.setHiLogLevelFilter(new HiLogLevelFilter((HiLogLevel) e.getItem()));
                logConsole.notifyFilterChanged();
            }
        });
        // Handles both selection and deselection events and reads the current selection each time.
        // A non-device item is ignored. If the entry was removed from index 2 for a previewer,
        // choosing a phone reinserts it at 2.
        this.deviceComboBox.addItemListener(e -> {
            Object selectDevice = deviceComboBox.getSelectedItem();
            if (!(selectDevice instanceof IHarmonyDevice)) {
                return;
            }
            if (!isHideApplicationFilter && IHarmonyDevice.Type.PREVIEWER.equals(((IHarmonyDevice) selectDevice).getDeviceType())) {
                isHideApplicationFilter = true;
                applicationFiltersIndex = filterComboBox.getFilterComboBoxModel().getIndexOf("Show only selected application");
                filterComboBox.getFilterComboBoxModel().removeElementAt(applicationFiltersIndex);
            } else if (isHideApplicationFilter && !IHarmonyDevice.Type.PREVIEWER.equals(((IHarmonyDevice) selectDevice).getDeviceType())) {
                isHideApplicationFilter = false;
                filterComboBox.getFilterComboBoxModel().insertElementAt("Show only selected application", applicationFiltersIndex);
            }
        });
        // Changes in the filter combo box request a refilter directly through the callback.
        this.filterComboBox.setFilterChangedCallBack(logConsole::notifyFilterChanged);
        // Editing the text updates both the custom string and the regex flag, which is parsed from
        // the component's isRegex string, and then refilters.
        this.regexFilterComponent.addListenerToMessage(component -> {
            hiLogFilterModel.setCustomString(component.getFilter());
            hiLogFilterModel.setCustomStringInRegex(Boolean.parseBoolean(component.isRegex()));
            logConsole.notifyFilterChanged();
        });
        // Toggling the regex checkbox changes only how the existing custom string is matched.
        this.regexFilterComponent.addListenerToCheckBox(itemEvent -> {
            hiLogFilterModel.setCustomStringInRegex(itemEvent.getStateChange() == ItemEvent.SELECTED);
            logConsole.notifyFilterChanged();
        });
        // Selections made while the box is disabled are ignored. A non-process item still triggers
        // a refilter but leaves the custom filter unchanged.
        this.processComboBox.addItemListener(itemEvent -> {
            if (processComboBox.isEnabled() && itemEvent.getStateChange() == ItemEvent.SELECTED) {
                if (itemEvent.getItem() instanceof DeviceProcess) {
                    hiLogFilterModel.setCustomFilter(new SelectedProcessFilter(((DeviceProcess) itemEvent.getItem()).getPid(), ((DeviceProcess) itemEvent.getItem()).getExPid()));
                }
                logConsole.notifyFilterChanged();
            }
        });
    }

    /**
     * get filter name
     *
     * @return filter name
     */
    public String getFilterNames() {
        // The device comes from the page, not from this bar's combo box; without one, "Unknown" is
        // used as the serial.
        IHarmonyDevice device = page.getSelectedDevice();
        String name = device == null ? "Unknown" : device.getSerialNumber();
        String customFilter = filterComboBox.getCurrentFilter();
        name = name + "-" + customFilter;

        // The process part is added only for the application filter. For process 1234 named app,
        // it adds "-[1234]app".
        if ("Show only selected application".equals(customFilter)) {
            DeviceProcess process = processComboBox.getSelectedProcess();
            if (process != null) {
                name += "-[" + process.getPid() + "]" + process.getName();
            }
        }

        name += "-" + logLevelComboBox.getCurrentLevel();

        String userInput = regexFilterComponent.getCurrentInput();
        // An empty search text is left out, so the name ends with the level.
        if (!userInput.isEmpty()) {
            name += "-" + userInput;
        }
        return name;
    }

    public HiLogFilterModel getHiLogFilterModel() {
        return hiLogFilterModel;
    }
}
