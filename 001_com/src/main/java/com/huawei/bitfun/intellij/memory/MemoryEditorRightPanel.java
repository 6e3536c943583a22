/*
 * Shows the bytes at the start of the memory table's selection as seven typed text fields, and
 * writes an edited value back through the debug process. The constructor builds one Row per type.
 * Each Row has a width in bytes and a factory that makes a converter from the current checkbox
 * states. Checkbox toggles and selection changes both call refresh, which redraws every row from
 * the selected block's data starting at the range's start index. Until listenToObservable has
 * delivered a range, every field stays empty and disabled.
 */
package com.huawei.bitfun.intellij.memory;

import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.memory.converter.ByteDataConverter;
import com.huawei.bitfun.intellij.memory.converter.CharDataConverter;
import com.huawei.bitfun.intellij.memory.converter.DoubleDataConverter;
import com.huawei.bitfun.intellij.memory.converter.FloatDataConverter;
import com.huawei.bitfun.intellij.memory.converter.IntegerDataConverter;
import com.huawei.bitfun.intellij.memory.converter.LongDataConverter;
import com.huawei.bitfun.intellij.memory.converter.MemoryDataConversionException;
import com.huawei.bitfun.intellij.memory.converter.MemoryDataConverter;
import com.huawei.bitfun.intellij.memory.converter.ShortDataConverter;
import com.huawei.bitfun.utils.Observable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel beside the memory table: the bytes from the selected address read as each data type
 * (byte, char, short, int, long, float, double; signed or not, little or big endian). Editing a
 * value and pressing Enter writes its bytes back to memory there.
 */
public class MemoryEditorRightPanel {
    private final MemoryTableModel tableModel;

    private final DapXDebugProcess<?, ?> process;

    private final MemoryTable memoryTable;

    private final JPanel panel = new JPanel(new GridBagLayout());

    private final JCheckBox littleEndianBox = new JCheckBox("Little endian", true);

    private final JCheckBox signedBox = new JCheckBox("Signed", true);

    /**
     * Rows in the order they were added, which is also their top-to-bottom order below the
     * checkboxes.
     */
    private final List<Row> rows = new ArrayList<>();

    /**
     * Latest selection from the observable, or null before the first one; a null range leaves
     * every field empty and makes Enter do nothing.
     */
    private MemoryBlockRange range;

    public MemoryEditorRightPanel(MemoryTableModel tableModel, DapXDebugProcess<?, ?> process, MemoryTable memoryTable) {
        this.tableModel = tableModel;
        this.process = process;
        this.memoryTable = memoryTable;
        // Binary ignores both checkboxes and Char ignores endianness, while Float and Double get
        // only the endianness flag, so the Signed box does not affect them.
        rows.add(new Row("Binary", 1, little -> ByteDataConverter.INSTANCE));
        // The lambdas read signedBox on every call, so each read and write uses the checkbox state
        // at that moment, not the state at construction.
        rows.add(new Row("Char", 1, little -> new CharDataConverter(signedBox.isSelected())));
        rows.add(new Row("Short", 2, little -> new ShortDataConverter(signedBox.isSelected(), little)));
        rows.add(new Row("Int", 4, little -> new IntegerDataConverter(signedBox.isSelected(), little)));
        rows.add(new Row("Long", 8, little -> new LongDataConverter(signedBox.isSelected(), little)));
        rows.add(new Row("Float", 4, FloatDataConverter::new));
        rows.add(new Row("Double", 8, DoubleDataConverter::new));
        layoutRows();
        // Toggling either box redraws every row with converters built from the new state.
        littleEndianBox.addActionListener(e -> refresh());
        signedBox.addActionListener(e -> refresh());
    }

    /**
     * Grid row 0 holds the two checkboxes, and gridy is raised before each type, so the first type
     * lands on row 1. Labels get weightx 0 and fields weightx 1, so only the fields take extra
     * width.
     */
    private void layoutRows() {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 4, 2, 4);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridy = 0;
        constraints.gridx = 0;
        panel.add(littleEndianBox, constraints);
        constraints.gridx = 1;
        panel.add(signedBox, constraints);
        for (Row row : rows) {
            constraints.gridy++;
            constraints.gridx = 0;
            constraints.weightx = 0;
            panel.add(new JLabel(row.name), constraints);
            constraints.gridx = 1;
            constraints.weightx = 1;
            panel.add(row.field, constraints);
        }
    }

    /**
     * Follows the table's selection: each change of the selected range refreshes the values
     *
     * @param observable the table's selection
     */
    public void listenToObservable(Observable<MemoryBlockRange> observable) {
        // The new range replaces the old one before the redraw, so a null range clears all fields.
        observable.addListener(newRange -> {
            range = newRange;
            refresh();
        });
    }

    public JPanel getPanel() {
        return panel;
    }

    /**
     * Called on checkbox toggles, on selection changes and after each write completes.
     */
    private void refresh() {
        for (Row row : rows) {
            row.show();
        }
    }

    private final class Row {
        private final String name;

        private final int width;

        /**
         * Applied to littleEndianBox's current state each time converter() runs.
         */
        private final Function<Boolean, MemoryDataConverter<?>> converterFactory;

        private final JTextField field = new JTextField();

        private Row(String name, int width, Function<Boolean, MemoryDataConverter<?>> converterFactory) {
            this.name = name;
            this.width = width;
            this.converterFactory = converterFactory;
            // Pressing Enter in the field writes its value.
            field.addActionListener(e -> write());
        }

        private MemoryDataConverter<?> converter() {
            return converterFactory.apply(littleEndianBox.isSelected());
        }

        /**
         * Clearing and disabling first means a range that is too short or fails to convert never
         * leaves a stale value behind.
         */
        private void show() {
            field.setText("");
            field.setEnabled(false);
            if (range == null) {
                return;
            }
            byte[] data = range.getBlock().getData();
            // For example, with a 16-byte block and a selection starting at index 13, Int needs 13
            // + 4 = 17 > 16 and stays empty, while Short fits because 13 + 2 = 15.
            int start = range.getStartIdx();
            // The value needs its whole width of bytes from the selected one on.
            if (start + width > data.length) {
                return;
            }
            try {
                field.setText(converter().bytesToString(data, start, start + width));
                field.setEnabled(true);
            } catch (MemoryDataConversionException e) {
                // The field shows the conversion error but stays disabled.
                field.setText(e.getMessage());
            }
        }

        private void write() {
            if (range == null) {
                return;
            }
            try {
                // The parsed bytes go to the range's start address, which adds the block's start,
                // MemoryUtils' input offset and the start index. The callback ignores both the
                // response and the error and just redraws every row.
                byte[] bytes = converter().stringToBytes(field.getText().trim());
                MemoryUtils.writeMemoryAndValidateAndUpdateUI(tableModel, memoryTable, range.getStartAddress(), bytes,
                    process, (response, error) -> refresh());
            } catch (MemoryDataConversionException e) {
                // If parsing fails, nothing is written and the message is prefixed with the row's
                // name, as in "Int: " followed by the error.
                process.reportMsg(name + ": " + e.getMessage());
            }
        }
    }
}
