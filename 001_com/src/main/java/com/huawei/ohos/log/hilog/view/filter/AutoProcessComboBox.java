package com.huawei.ohos.log.hilog.view.filter;

import com.huawei.ohos.log.core.device.DeviceProcess;
import com.intellij.openapi.ui.ComboBox;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTextField;

/**
 * Pid input and autocomplete combobox.
 */
public class AutoProcessComboBox extends ComboBox<String> {
    private List<String> items = new ArrayList<>();

    /**
     * Constructor, sets various properties.
     */
    public AutoProcessComboBox() {
        setEditable(true);
        setMaximumRowCount(10);
        // Starts with no selection, so the editable field opens blank.
        setSelectedItem(null);
    }

    /**
     * Add process list to comboBox.
     *
     * @param processList process list.
     */
    public void addProcessList(List<DeviceProcess> processList) {
        // Sorts the caller's list in place, so it must be modifiable; entries then appear in
        // ascending pid order.
        processList.sort(Comparator.comparingInt(DeviceProcess::getPid));
        processList
                .forEach(oneProcess -> {
                    // Each entry reads like "[1234] name". Earlier entries are kept, so calling
                    // again appends to both lists.
                    this.addItem("[" + oneProcess.getPid() + "] " + oneProcess.getName());
                    items.add("[" + oneProcess.getPid() + "] " + oneProcess.getName());
                });
    }

    /**
     * Get user selected log level.
     *
     * @return log level
     */
    public String getCurrentLevel() {
        return dataModel.getSelectedItem().toString();
    }

    /**
     * Set process names in combo box.
     *
     * @param text text to present in match
     */
    public void setText(String text) {
        // Determine if the editor component is JTextField instance
        if (getEditor().getEditorComponent() instanceof JTextField) {
            ((JTextField) getEditor().getEditorComponent()).setText(text);
        }
    }

    /**
     * Get all items in combobox.
     *
     * @return list of items
     */
    public List<String> getItems() {
        // Returns the live list rather than a copy.
        return items;
    }

    /**
     * Get text label in combo box.
     *
     * @return the element text on the label
     */
    public String getText() {
        // A null or non-String selection yields an empty string.
        if (getSelectedItem() instanceof String) {
            return (String) getSelectedItem();
        } else {
            return "";
        }
    }
}
