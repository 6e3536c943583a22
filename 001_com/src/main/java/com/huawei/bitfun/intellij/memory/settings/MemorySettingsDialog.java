package com.huawei.bitfun.intellij.memory.settings;

import com.huawei.bitfun.intellij.memory.MemoryTable;
import com.huawei.bitfun.intellij.memory.MemoryTableModel;
import com.huawei.bitfun.intellij.memory.MemoryUtils;
import com.huawei.bitfun.intellij.memory.NumberBase;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.JBScrollPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The class <b>MemorySettingsDialog</b> represents a specific implementation of {@link com.intellij.openapi.ui.DialogWrapper}
 */
public class MemorySettingsDialog extends DialogWrapper {
    private final MemorySettingsDialogPanel panel;

    private final MemoryTable memoryTable;
    private final JBScrollPane tableScrollPane;

    /**
     * Returns a new instance of MemorySettingsDialog class
     *
     * @param memoryTable      memory table
     * @param tableScrollPane  table scroll panel
     */
    public MemorySettingsDialog(MemoryTable memoryTable, JBScrollPane tableScrollPane) {
        // The cast picks the Project overload of the DialogWrapper constructor, which a bare null
        // would leave ambiguous; the dialog is not bound to any project.
        super((Project) null);

        panel = new MemorySettingsDialogPanel();
        this.memoryTable = memoryTable;
        this.tableScrollPane = tableScrollPane;

        setTitle("Memory View Settings");
        // The panel field is assigned before this call because init() builds the dialog content
        // through createCenterPanel().
        init();
    }

    /**
     * Returns the panel which contains all the Swing components for the settings dialog
     *
     * @return the panel
     */
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return panel.getPanel();
    }

    /**
     * Validates the entries
     *
     * @return list of error information
     */
    @NotNull
    @Override
    protected List<ValidationInfo> doValidateAll() {
        List<ValidationInfo> validationInfoList = new ArrayList<>();

        // Validate offset and size entries. They should be integers in particular ranges.

        String offsetText = panel.getOffsetTextField().getText().trim();
        String sizeText = panel.getSizeField().getText().trim();

        // One to nine digits can never overflow parseInt (999999999 is below Integer.MAX_VALUE).
        // Empty text, "+5" and "1.5" are rejected.
        if (offsetText.matches("(-)?[0-9]{1,9}")) {
            int offset = Integer.parseInt(offsetText);

            // The accepted range is -1000 to 0 inclusive, so "-1001" and "1" both fail.
            if (offset > 0 || offset < -1000) {
                validationInfoList.add(new ValidationInfo("Offset: value should be in the range of -1000 to 0"));
            }


        } else {
            validationInfoList.add(new ValidationInfo("Offset is invalid"));
        }

        // A leading minus passes the pattern, but any negative size then fails the 10 to 10000
        // check.
        if (sizeText.matches("(-)?[0-9]{1,9}")) {
            int size = Integer.parseInt(sizeText);

            if (size < 10 || size > 10000) {
                validationInfoList.add(new ValidationInfo("Size: value should be in the range of 10 to 10000"));
            }
        } else {
            validationInfoList.add(new ValidationInfo("Size is invalid"));
        }

        // An empty list means every field is valid.
        return validationInfoList;
    }

    /**
     * Invoked by default OK action
     */
    @Override
    protected void doOKAction() {
        // Save NumberBase of byte

        String selectedByteFormat = CodeCheckByPassUtils.cast(panel.getByteFormatComboBox().getSelectedItem());
        // An unrecognised item yields null, and the saved number base stays unchanged.
        NumberBase numberBase = NumberBase.valueOfOrNull(selectedByteFormat);

        if (numberBase != null) {
            MemorySettingsUtils.setByteNumberBase(numberBase);
        }

        // Save offset and size. They are already validated in doValidateAll method.

        String offsetText = panel.getOffsetTextField().getText().trim();
        String sizeText = panel.getSizeField().getText().trim();

        MemorySettingsUtils.setOffset(Integer.valueOf(offsetText));
        MemorySettingsUtils.setSize(Integer.valueOf(sizeText));

        // Apply changes

        MemoryTableModel model = CodeCheckByPassUtils.cast(memoryTable.getModel());
        // The model is refreshed first so the size and column fitting below work on the new offset
        // and size.
        model.fireTableDataChanged();

        MemoryUtils.setTableScrollSize(tableScrollPane);
        // Columns are fitted only when the block holds data. An empty block keeps its current
        // widths.
        if (memoryTable.getBlock().getData().length != 0) {
            MemoryUtils.fitTableColumns(memoryTable);
        }

        // The dialog closes only after every setting has been saved and applied.
        super.doOKAction();
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
