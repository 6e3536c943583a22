package com.huawei.bitfun.intellij.memory.settings;

import com.huawei.bitfun.intellij.memory.NumberBase;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The class <b>MemorySettingsDialogPanel</b> creates and contains all the
 * Swing components needed for the settings dialog.
 */
public class MemorySettingsDialogPanel {
    private JPanel panel;
    private JComboBox<String> byteFormatComboBox;
    private JTextField offsetTextField;
    private JTextField sizeField;

    /**
     * Returns a new instance of MemorySettingsDialogPanel class
     */
    public MemorySettingsDialogPanel() {
        // This must run first. The combo box and text fields are null until it creates them.
        $$$setupUI$$$();

        // Create Configurable Byte Format ComboBox
        for (NumberBase base : NumberBase.values()) {
            // Items are enum constant names, so doOKAction can map the selection back through
            // NumberBase.valueOfOrNull.
            byteFormatComboBox.addItem(base.name());
        }
        // This runs after the items are added, because a non-editable JComboBox ignores a
        // selection that is not in its list.
        byteFormatComboBox.setSelectedItem(MemorySettingsUtils.getByteNumberBase().name());

        // Fill offset and size fields with the saved settings
        offsetTextField.setText(String.valueOf(MemorySettingsUtils.getOffset()));
        // The fields show the stored values, or the defaults 0 and 600 when nothing is saved.
        sizeField.setText(String.valueOf(MemorySettingsUtils.getSize()));
    }

    /**
     * Getter for panel
     *
     * @return the panel
     */
    public JPanel getPanel() {
        return panel;
    }

    /**
     * Getter for byteFormatComboBox
     *
     * @return the combo box
     */
    public JComboBox<String> getByteFormatComboBox() {
        return byteFormatComboBox;
    }

    /**
     * Getter for offsetTextField
     *
     * @return the text field
     */
    public JTextField getOffsetTextField() {
        return offsetTextField;
    }

    /**
     * Getter for sizeField
     *
     * @return the text field
     */
    public JTextField getSizeField() {
        return sizeField;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    // Builds the components and lays them out in a 4x3 grid
    private void $$$setupUI$$$() {
        JPanel rootPanel = new JPanel();
        this.panel = rootPanel;
        // The grid has 4 rows and 3 columns. Column 2 and row 3 hold only spacers.
        rootPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JLabel byteFormatLabel = new JLabel();
        byteFormatLabel.setText("Byte Format");
        rootPanel.add(byteFormatLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        // This spacer in column 2 takes the spare width, which keeps the inputs at the left.
        rootPanel.add(new Spacer(), new GridConstraints(0, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        // This spacer in row 3 takes the spare height, which keeps the three rows at the top.
        rootPanel.add(new Spacer(), new GridConstraints(3, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        JComboBox<String> comboBox = new JComboBox<>();
        byteFormatComboBox = comboBox;
        rootPanel.add(comboBox, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));
        JLabel offsetLabel = new JLabel();
        offsetLabel.setText("Offset");
        rootPanel.add(offsetLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField offsetField = new JTextField();
        offsetTextField = offsetField;
        // The preferred width is 150; -1 keeps the default height.
        rootPanel.add(offsetField, new GridConstraints(1, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel sizeLabel = new JLabel();
        sizeLabel.setText("Size");
        rootPanel.add(sizeLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField sizeTextField = new JTextField();
        sizeField = sizeTextField;
        rootPanel.add(sizeTextField, new GridConstraints(2, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
    }

    /**
     * This returns the same panel as getPanel().
     */
    public JComponent $$$getRootComponent$$$() {
        return panel;
    }
}
