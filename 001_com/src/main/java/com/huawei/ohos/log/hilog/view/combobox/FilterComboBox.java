/*
 * Presents a fixed list of log filters ("No filters", "Show only selected application", "Show only
 * js log", "Config custom filter") followed by user-defined filters read from the project's
 * CustomizationFilter store, and turns each selection into an AbstractLogFilter. An item listener
 * builds the matching filter and, once a callback is registered, hands it to the HiLogFilterModel
 * and notifies the callback. The ProcessComboBox passed in is linked in the constructor and is
 * enabled only while "Show only selected application" is chosen, when it supplies the pid pair for
 * a SelectedProcessFilter. Choosing the config entry opens a dialog and reloads the custom items
 * afterwards. resetFilters rebuilds those items with the dialog suppressed.
 */
package com.huawei.ohos.log.hilog.view.combobox;

import com.huawei.ohos.log.core.device.DeviceProcess;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.core.utils.LogPrinter;
import com.huawei.ohos.log.core.utils.ThreadUtil;
import com.huawei.ohos.log.hilog.core.entities.HiLogLevel;
import com.huawei.ohos.log.hilog.core.filters.AbstractLogFilter;
import com.huawei.ohos.log.hilog.core.filters.CustomFilter;
import com.huawei.ohos.log.hilog.core.filters.HiLogFilterModel;
import com.huawei.ohos.log.hilog.core.filters.MatchAllFilter;
import com.huawei.ohos.log.hilog.core.filters.SelectedProcessFilter;
import com.huawei.ohos.log.hilog.core.filters.ShowOnlyJsFilter;
import com.huawei.ohos.log.hilog.view.filter.CustomizationFilter;
import com.huawei.ohos.log.hilog.view.filter.CustomizationFilterDialog;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

import org.jetbrains.annotations.NotNull;

/**
 * Filter combo box.
 */
public class FilterComboBox extends ComboBox<String> implements Disposable {
    private static final LogPrinter LOGGER = LogPrinter.createLogger(FilterComboBox.class);

    private static final int MIN_LENGTH = 50;

    /**
     * Position of "Config custom filter"; every item after it is a custom filter, so removal
     * starts at this index plus one and addCustomizationFiltersFromOthers compares the selection
     * against it. Stays -1 until initModel runs.
     */
    private int indexOfCustomConfig = -1;

    private final IContentPage contentPage;

    /**
     * Process combo box.
     */
    private final ProcessComboBox processComboBox;
    private final HiLogFilterModel hiLogFilterModel;
    private Project project;
    /**
     * Filter combo box model.
     */
    private DefaultComboBoxModel<String> filterComboBoxModel;
    /**
     * Filter for the latest selection, starting as MatchAllFilter; it reaches hiLogFilterModel
     * only when filterChangedCallBack is set.
     */
    private AbstractLogFilter currentFilter;
    /**
     * Null until setFilterChangedCallBack; while null, selections still update currentFilter but
     * nothing is pushed to hiLogFilterModel.
     */
    private CustomFilterChangedCallBack filterChangedCallBack;

    /**
     * Whether selecting the custom config item opens the config dialog; cleared while filters are reset.
     */
    private boolean isProcessCustomFilter = true;

    /**
     * Instantiates a new Filter combo box.
     *
     * @param page the page
     */
    public FilterComboBox(@NotNull IContentPage page, ProcessComboBox processComboBox, HiLogFilterModel logFilterModel) {
        super();
        contentPage = page;
        this.processComboBox = processComboBox;
        project = page.getProject();
        hiLogFilterModel = logFilterModel;
        currentFilter = new MatchAllFilter();
        // Back-reference lets ProcessComboBox read this box's selection when it replaces process
        // items.
        processComboBox.setFilterComboBox(this);
        // The model must exist before custom items are appended after the four fixed entries.
        initModel();
        addCustomizationFiltersFromXml();
        addItemListener(new MyFilterComboBoxItemListener());
        setSelectedIndex(0);
        // Starts disabled; only the "Show only selected application" branch of the listener
        // enables it.
        processComboBox.setEnabled(false);

        // Set the minimum display length of the component to display the entire text.
        setMinLength(MIN_LENGTH);
    }

    /**
     * Dispose.
     */
    @Override
    public void dispose() {
        filterChangedCallBack = null;
        project = null;
    }

    /**
     * Sets FilterChangedCallBack.
     *
     * @param filterChangedCallBack callback function
     */
    public void setFilterChangedCallBack(CustomFilterChangedCallBack filterChangedCallBack) {
        this.filterChangedCallBack = filterChangedCallBack;
    }

    /**
     * Gets current filter.
     *
     * @return current filter.
     */
    public String getCurrentFilter() {
        // Returns the label of the selected item, not the AbstractLogFilter; throws
        // NullPointerException if nothing is selected.
        return filterComboBoxModel.getSelectedItem().toString();
    }

    /**
     * Gets filter combo box model.
     *
     * @return {@link DefaultComboBoxModel<String>}
     */
    public DefaultComboBoxModel<String> getFilterComboBoxModel() {
        return filterComboBoxModel;
    }

    /**
     * Reset filter.
     *
     * @param filters association config custom filter
     */
    public void resetFilters(List<CustomizationFilter.Properties> filters) {
        addCustomizationFiltersFromOthers(filters);
    }

    public Project getProject() {
        return project;
    }

    /**
     * Initialize the model displayed by filterComboBox.
     */
    private void initModel() {
        filterComboBoxModel = new DefaultComboBoxModel<>();
        filterComboBoxModel.addElement("No filters");
        filterComboBoxModel.addElement("Show only selected application");
        filterComboBoxModel.addElement("Show only js log");
        filterComboBoxModel.addElement("Config custom filter");
        setModel(filterComboBoxModel);
        // With the four fixed entries added above, this is 3.
        indexOfCustomConfig = filterComboBoxModel.getIndexOf("Config custom filter");
    }

    /**
     * Remove custom filter.
     */
    private void removeCustomizationFilters() {
        // For example, with indexOfCustomConfig 3 the loop removes index 4 until only the four
        // fixed items remain.
        int startIndex = indexOfCustomConfig + 1;
        while (filterComboBoxModel.getSize() > startIndex) {
            filterComboBoxModel.removeElementAt(startIndex);
        }
    }

    /**
     * Add the custom filter to filterComboBox.
     *
     * @param customFilters custom filters.
     */
    private void addCustomizationFilters(List<CustomizationFilter.Properties> customFilters) {
        removeCustomizationFilters();
        customFilters.forEach(customFilter -> filterComboBoxModel.addElement(customFilter.name));
    }

    /**
     * Get the custom filters from the .xml configuration file, add it to the filterComboBox.
     */
    private void addCustomizationFiltersFromXml() {
        removeCustomizationFilters();
        List<CustomizationFilter.Properties> customFilters = CustomizationFilter.getInstance(project).getAllFilters();
        addCustomizationFilters(customFilters);
    }

    /**
     * Get the custom filters from dialog, add it to the filterComboBox.
     *
     * @param customFilters custom filters.
     */
    private void addCustomizationFiltersFromOthers(@NotNull List<CustomizationFilter.Properties> customFilters) {
        // Despite its name this is the selected index. When a fixed item or nothing (-1) is
        // selected, the given list is ignored and items are reloaded from the store; otherwise the
        // given list is used so the current custom selection can be kept.
        int itemCount = getSelectedIndex();
        if (itemCount <= indexOfCustomConfig) {
            addCustomizationFiltersFromXml();
        } else {
            processOthersFilters(customFilters, getSelectedItem().toString());
        }
    }

    /**
     * process others filters.
     *
     * @param filters       filters
     * @param currentFilter current filter
     */
    private void processOthersFilters(@NotNull List<CustomizationFilter.Properties> filters, String currentFilter) {
        // Removing a selected element from DefaultComboBoxModel moves the selection to the element
        // before it; removing the first custom item (index 4) selects "Config custom filter", and
        // without this flag that event would open the dialog.
        isProcessCustomFilter = false;
        // Looked up in the new list before the rebuild, while the current name is still known.
        int filtersIndex = getIndexInFiltersByName(filters, currentFilter);
        addCustomizationFilters(filters);
        if (filtersIndex == -1) {
            // When the selected custom filter no longer exists, the "No filters" item is selected.
            setSelectedIndex(0);
        } else {
            // When the selected custom filter still exists, it stays selected.
            setSelectedItem(currentFilter);
        }
        isProcessCustomFilter = true;
    }

    /**
     * Linear search returning the first index whose name matches, or -1.
     */
    private int getIndexInFiltersByName(@NotNull List<CustomizationFilter.Properties> filters, String name) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Select filter by filter name.
     *
     * @param name the name of the filter
     */
    private void selectFilterByName(String name) {
        // The selection is made on the UI thread; if no item equals the name, the selection is
        // left unchanged.
        ThreadUtil.runInUIThread(() -> {
            for (int i = 0; i < filterComboBoxModel.getSize(); i++) {
                String filter = filterComboBoxModel.getElementAt(i);
                if (filter.equals(name)) {
                    filterComboBoxModel.setSelectedItem(filter);
                    break;
                }
            }
        });
    }

    /**
     * apply customFilter
     *
     * @param properties the customFilter's properties
     */
    private void applySelectedCustomFilter(CustomizationFilter.Properties properties) {
        CustomFilter customFilter = new CustomFilter(properties.name);
        customFilter.setLogLevel(HiLogLevel.getByStringValue(properties.logLevel).get());
        customFilter.setLogMessage(properties.logMessage);
        try {
            // A non-numeric pid such as "" or "abc" becomes -1; "1234" becomes 1234.
            customFilter.setPid(Integer.parseInt(properties.pId));
        } catch (NumberFormatException error) {
            customFilter.setPid(-1);
        }
        customFilter.setPackageName(properties.packageName);
        // Boolean.parseBoolean yields true only for "true" in any case; null or any other text
        // gives false.
        customFilter.setLogMessageRegex(Boolean.parseBoolean(properties.isLogMessageInRegex));
        customFilter.setPackageNameRegex(Boolean.parseBoolean(properties.isPackageNameInRegex));
        // Only replaces currentFilter; pushing it to hiLogFilterModel is left to the caller.
        currentFilter = customFilter;
    }

    /**
     * The filter selection callback interface.
     */
    public interface CustomFilterChangedCallBack {
        /**
         * Process the newly selected filter.
         */
        void processItemSelected();
    }

    /**
     * Maps each selected label to a filter and remembers the last deselected item so a cancelled
     * config dialog can restore it.
     */
    private class MyFilterComboBoxItemListener implements ItemListener {
        /**
         * The last deselected item.
         */
        private String lastSelected = null;

        /**
         * Called when the value of the component changes.
         *
         * @param event the event
         */
        @Override
        public void itemStateChanged(ItemEvent event) {
            Object item = event.getItem();
            // Swing fires DESELECTED for the old item before SELECTED for the new one, so
            // lastSelected holds the previous item by the time the config branch runs.
            if (event.getStateChange() == ItemEvent.DESELECTED && item instanceof String) {
                lastSelected = (String) item;
            }
            if (event.getStateChange() == ItemEvent.SELECTED) {
                // Disabled on every selection and re-enabled only in the application branch below.
                processComboBox.setEnabled(false);
                // case the item in the filter is selected.
                if ("Config custom filter".equals(item.toString())) {
                    // False while processOthersFilters rebuilds items, so only a user choice opens
                    // the dialog.
                    if (isProcessCustomFilter) {
                        processConfigFilter();
                    }
                } else if ("Show only selected application".equals(item.toString())) {
                    processComboBox.setEnabled(true);
                    // Picks the process named after the project's bundle name, or the current
                    // selection; if this is null, currentFilter keeps its previous value.
                    DeviceProcess selectedProcess = processComboBox.setProjectItem(project);
                    if (selectedProcess != null) {
                        currentFilter = new SelectedProcessFilter(selectedProcess.getPid(), selectedProcess.getExPid());
                    }
                } else if ("Show only js log".equals(item.toString())) {
                    currentFilter = new ShowOnlyJsFilter();
                } else if ("No filters".equals(item.toString())) {
                    currentFilter = new MatchAllFilter();
                } else {
                    // Any other label is taken as a custom filter name and rebuilt from the stored
                    // properties.
                    applySelectedCustomFilter(CustomizationFilter.getInstance(project).getFiltersByName(item.toString()));
                }
                if (filterChangedCallBack != null) {
                    hiLogFilterModel.setCustomFilter(currentFilter);
                    filterChangedCallBack.processItemSelected();
                }
            }
        }

        /**
         * Opens the creation dialog. On confirm it reloads custom items and selects the new
         * filter, or "No filters" if the dialog returns none; on cancel it restores the item
         * chosen before the config entry.
         */
        private void processConfigFilter() {
            CustomizationFilterDialog configEditDialog = new CustomizationFilterDialog(contentPage.getContainer(), contentPage);
            configEditDialog.setTitle(LanguageProperties.message("customfilter.title.create_title"));
            configEditDialog.initializeDialogWhenNoFilter();
            // Hides the popup so it does not stay open behind the modal dialog.
            setPopupVisible(false);
            if (configEditDialog.showAndGet()) {
                addCustomizationFiltersFromXml();
                if (configEditDialog.currentFilter != null) {
                    // Applying the dialog's properties directly sets currentFilter; the name
                    // selection also sends the item through the listener's custom branch.
                    selectFilterByName(configEditDialog.currentFilter.name);
                    applySelectedCustomFilter(configEditDialog.currentFilter);
                } else {
                    filterComboBoxModel.setSelectedItem("No filters");
                    currentFilter = new MatchAllFilter();
                }
            } else {
                // Reselecting the earlier item sends it back through the listener, which rebuilds
                // that item's filter.
                filterComboBoxModel.setSelectedItem(lastSelected);
            }
        }
    }
}
