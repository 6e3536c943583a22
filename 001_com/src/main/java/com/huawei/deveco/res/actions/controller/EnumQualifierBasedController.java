/*
 * Provides the shared editor for qualifiers whose value is a single enum constant: a titled panel
 * holding a combo box whose choice becomes the qualifier. Subclasses supply the title, the error
 * text and the conversions between qualifier and enum value, and may replace the default model
 * that lists all constants. reset pushes a qualifier's value into the combo and apply turns the
 * selection back into a new qualifier. Each combo action asks the owning QualifierOperateView to
 * reapply its editors.
 */
package com.huawei.deveco.res.actions.controller;

import com.huawei.deveco.res.common.config.ResourceEnum;
import com.huawei.deveco.res.common.config.ResourceQualifier;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.wizards.InvalidValueException;
import com.huawei.deveco.res.wizards.controller.CustomEtchedBorder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.VerticalFlowLayout;
import com.intellij.ui.EnumComboBoxModel;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.ui.JBUI;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

abstract class EnumQualifierBasedController<T extends ResourceQualifier, E extends Enum<E>>
    extends BaseQualifierController<T> {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(EnumQualifierBasedController.class));
    private static final int TOP_MARGIN = 47;
    // 常用边距值
    private static final int PADDING = 16;
    private static final int V_GAP = 8;
    private final Class<E> myEnumClass;
    private final QualifierOperateView mQualifierChoosePanel;
    /**
     * The combo box is created once per controller and reused. Each getComponent call installs a
     * fresh model and renderer on it and adds another action listener.
     */
    private final JComboBox<E> myComboBox = new ComboBox();

    protected EnumQualifierBasedController(@NotNull QualifierOperateView panel, @NotNull Class<E> enumClass) {
        super();
        myEnumClass = enumClass;
        mQualifierChoosePanel = panel;
    }

    @Override
    JComponent getComponent() {
        JPanel topPanel = new JPanel(new GridLayout(1, 1));
        // The empty top border pushes the etched frame down by TOP_MARGIN scaled pixels. The inner
        // empty border pads the content by V_GAP on top and PADDING on the left and right.
        topPanel.setBorder(BorderFactory.createCompoundBorder(
            JBUI.Borders.emptyTop(TOP_MARGIN), new CustomEtchedBorder()));
        JPanel panel = new JPanel(new VerticalFlowLayout(0, V_GAP));
        panel.setBorder(BorderFactory.createEmptyBorder(V_GAP, PADDING, 0, PADDING));
        JBLabel label = new JBLabel(getTitle());
        label.setLabelFor(myComboBox);
        myComboBox.setModel(createModel());
        panel.add(label);
        panel.add(myComboBox);

        // Items implementing ResourceEnum show their short display value; for any other item this
        // callback sets no text.
        myComboBox.setRenderer(SimpleListCellRenderer.create((itemLabel, value, index) -> {
            if (value instanceof ResourceEnum) {
                itemLabel.setText(((ResourceEnum) value).getShortDisplayValue());
            }
        }));
        // JComboBox fires action events for programmatic selection changes too, so a selection
        // made by reset also triggers applyEditors.
        myComboBox.addActionListener(ev -> mQualifierChoosePanel.applyEditors());
        topPanel.add(panel);
        return topPanel;
    }

    protected ComboBoxModel<E> createModel() {
        return new EnumComboBoxModel<>(myEnumClass);
    }

    @NotNull
    protected abstract String getTitle();

    @Override
    void reset(@NotNull T qualifier) {
        // A null value falls back to the first item when the model has any. With an empty model
        // the selection is left as it is and only a debug line is logged.
        E value = getValue(qualifier);
        if (value != null) {
            myComboBox.setSelectedItem(value);
        } else if (myComboBox.getItemCount() > 0) {
            myComboBox.setSelectedIndex(0);
        } else {
            LOG.debug("reset value is null.");
        }
    }

    protected abstract E getValue(@NotNull T qualifier);

    @NotNull
    protected abstract T getQualifier(@NotNull E value);

    @NotNull
    protected abstract String getErrorMessage();

    @NotNull
    @Override
    T apply() throws InvalidValueException {
        Object selectedItem = myComboBox.getSelectedItem();
        @SuppressWarnings("unchecked")
        E value = (E) selectedItem;

        // A null selection, which an empty model can produce, becomes an InvalidValueException
        // carrying the subclass's message, so getQualifier never receives null.
        if (value == null) {
            throw new InvalidValueException(getErrorMessage());
        }

        return getQualifier(value);
    }
}
