/*
 * Edits a storage size as a number plus a unit picked from a combo box, keeping the size in one
 * Storage object. Typing stores the number in the selected unit and notifies registered listeners;
 * picking another unit only redraws the same stored size in that unit; setValue replaces the size
 * from outside. Text edits are handled later through invokeLater, and getValue hands out a new
 * Storage with the same size.
 */
package com.huawei.tools.idea.ux;

import com.huawei.common.ui.binding.ObserveChangeListener;
import com.huawei.tools.idea.hvdmanager.hardware.Storage;
import com.huawei.tools.idea.hvdmanager.hardware.Storage.Unit;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.EnumComboBoxModel;
import com.intellij.ui.SimpleListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.jetbrains.annotations.NotNull;

/**
 * StorageEditField
 */
public class StorageEditField extends JPanel {
    private static final long serialVersionUID = -27312149476L;
    private final ComboBoxModel<Unit> unitModel;
    private final ComboBox<Unit> unitComBox;
    private final JTextField valueField;
    private final List<ObserveChangeListener> changeListeners;
    /**
     * Unit the text is read and shown in; starts as GB and follows the combo box.
     */
    private Unit currentUnit;
    private final Storage value;

    public final Dimension getPreferredSizeOfUnits() {
        return unitComBox.getPreferredSize();
    }

    public StorageEditField() {
        super();
        this.unitModel = new EnumComboBoxModel<>(Unit.class);
        this.unitComBox = new ComboBox<>(unitModel);
        this.valueField = new JTextField();
        this.changeListeners = new ArrayList<>();
        this.currentUnit = Unit.GB;
        this.value = new Storage();

        setLayout(new BorderLayout(3, 0));
        add(valueField, BorderLayout.CENTER);
        add(unitComBox, BorderLayout.EAST);

        this.unitComBox.setSelectedItem(this.currentUnit);
        this.unitComBox.setRenderer(SimpleListCellRenderer.create("", Unit::toString));
        // Changing the unit redraws the text from the stored size, so switching units converts the
        // display without changing the size.
        this.unitComBox.addItemListener(event -> {
            updateStorageField();
        });

        // Accepts at most 14 characters, digits only; 14 digits stay below Long.MAX_VALUE, so
        // parsing cannot overflow.
        valueField.setDocument(new NumberLenDocument(14));
        valueField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                // Deferred because onChange may call setText, and Swing forbids changing a
                // document from inside its own listener notification.
                ApplicationManager.getApplication().invokeLater(() -> onChange());
            }
        });
    }

    protected void onChange() {
        String oldValue = valueField.getText();
        long oldLongVal = 0;
        // Empty text counts as 0.
        if (StringUtil.isNotEmpty(oldValue)) {
            try {
                oldLongVal = Long.parseLong(oldValue);
            } catch (NumberFormatException e) {
                // Unparsable text is replaced by the stored size in the current unit, discarding
                // the edit.
                valueField.setText(Long.toString(value.getSizeAsUnit(currentUnit)));
                return;
            }
        }

        long newValue = oldLongVal;
        // Listeners fire only on a real change: when updateStorageField writes the stored size
        // back into the text, the resulting onChange sees an equal value and stays silent, which
        // prevents a loop. Typing 4 with GB selected stores 4 GB and notifies once.
        if (newValue != value.getSizeAsUnit(currentUnit)) {
            value.setSize(newValue, currentUnit);
            changeListeners.forEach(ObserveChangeListener::onChange);
        }
    }

    private void updateStorageField() {
        // A null item leaves the unit and the text unchanged.
        Unit unit = unitComBox.getItemAt(unitComBox.getSelectedIndex());
        if (unit == null) {
            return;
        }
        currentUnit = unit;
        String textValue = Long.toString(value.getSizeAsUnit(currentUnit));
        String oldValue = valueField.getText();
        // Writing only differing text avoids extra document events.
        if (!StringUtil.equals(textValue, oldValue)) {
            valueField.setText(textValue);
        }
    }

    public void setValue(Storage storageValue) {
        if (storageValue == null) {
            return;
        }

        // Compares raw sizes and ignores an equal one. Listeners are not notified: the text update
        // triggers onChange, which finds the text already matching the stored size.
        if (storageValue.getSize() != value.getSize()) {
            value.setSize(storageValue.getSize());
            updateStorageField();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.unitComBox.setEnabled(enabled);
        this.valueField.setEnabled(enabled);
    }

    public JTextField getValueField() {
        return this.valueField;
    }

    /**
     * A new Storage each call, so changes by the caller never reach the held size.
     */
    public Storage getValue() {
        return new Storage(value.getSize());
    }

    public void addChangeListener(ObserveChangeListener listener) {
        this.changeListeners.add(listener);
    }

    @Override
    public void addMouseListener(MouseListener mouseListener) {
        valueField.addMouseListener(mouseListener);
        unitComBox.addMouseListener(mouseListener);
    }

    private static class NumberLenDocument extends PlainDocument {
        private static final long serialVersionUID = -152956671348274761L;
        private final int limit;

        public NumberLenDocument(int strLimit) {
            limit = strLimit;
        }

        @Override
        public void insertString(int offs, String str, AttributeSet attributeSet) throws BadLocationException {
            if (str == null) {
                return;
            }

            int newCount = str.length() + this.getLength();
            if (newCount <= limit) {
                char[] number = str.toCharArray();
                int newIndex = 0;
                for (int j = 0; j < number.length; j++) {
                    if (number[j] <= '9' && number[j] >= '0') {
                        number[newIndex++] = number[j];
                    }
                }
                super.insertString(offs, new String(number, 0, newIndex), attributeSet);
            }
        }
    }
}
