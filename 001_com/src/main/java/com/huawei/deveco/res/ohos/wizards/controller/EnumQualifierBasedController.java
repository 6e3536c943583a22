/*
 * Shared base for qualifiers chosen from one enum. It builds a bordered panel with a title label
 * above a combo box and shows each entry by its short display value. Every combo action asks the
 * owning view to apply all editors again. Subclasses supply the title, error text, combo model and
 * the mapping between enum values and qualifiers, and apply reads the combo selection back through
 * that mapping.
 */
package com.huawei.deveco.res.ohos.wizards.controller;

import com.huawei.deveco.res.common.config.ResourceEnum;
import com.huawei.deveco.res.common.config.ResourceQualifier;
import com.huawei.deveco.res.wizards.InvalidValueException;
import com.huawei.deveco.res.wizards.controller.CustomEtchedBorder;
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
    private static final int TOP_MARGIN = 47;
    private static final int PADDING = 16;
    private static final int V_GAP = 8;

    /**
     * Until getComponent sets a model, the combo has no selection, so apply throws.
     */
    private final JComboBox<E> myComboBox = new ComboBox<>();

    private final Class<E> myEnumClass;

    private final QualifierOperateView mQualifierChoosePanel;

    protected EnumQualifierBasedController(@NotNull QualifierOperateView panel, @NotNull Class<E> enumClass) {
        myEnumClass = enumClass;
        mQualifierChoosePanel = panel;
    }

    @Override
    JComponent getComponent() {
        JPanel topPanel = new JPanel(new GridLayout(1, 1));
        // The top margin sits outside the etched border. The inner panel then adds 8 px above and
        // 16 px on each side.
        topPanel.setBorder(BorderFactory.createCompoundBorder(JBUI.Borders.emptyTop(TOP_MARGIN), new CustomEtchedBorder()));
        JPanel panel = new JPanel(new VerticalFlowLayout(0, V_GAP));
        panel.setBorder(BorderFactory.createEmptyBorder(V_GAP, PADDING, 0, PADDING));
        final JBLabel label = new JBLabel(getTitle());
        label.setLabelFor(myComboBox);

        myComboBox.setModel(createModel());

        panel.add(label);
        panel.add(myComboBox);
        myComboBox.setRenderer(SimpleListCellRenderer.create((lal, value, index) -> {
            if (value instanceof ResourceEnum) {
                lal.setText(((ResourceEnum) value).getShortDisplayValue());
            }
        }));

        // Every selection change pushes through the owning view at once, so the view sees the new
        // qualifier without a separate confirm step.
        myComboBox.addActionListener(ev -> mQualifierChoosePanel.applyEditors());
        topPanel.add(panel);
        return topPanel;
    }

    /**
     * The default model lists every constant of the enum class, and subclasses override it to
     * filter.
     */
    protected ComboBoxModel<E> createModel() {
        return new EnumComboBoxModel<>(myEnumClass);
    }

    @NotNull
    protected abstract String getTitle();

    protected abstract E getValue(@NotNull T qualifier);

    @NotNull
    protected abstract T getQualifier(@NotNull E value);

    @NotNull
    protected abstract String getErrorMessage();

    @Override
    @NotNull
    T apply() throws InvalidValueException {
        // A null selection, for example from an empty model, is reported with the subclass's error
        // message.
        Object selectedItem = myComboBox.getSelectedItem();
        if (selectedItem == null) {
            throw new InvalidValueException(getErrorMessage());
        }
        // The unchecked cast relies on the model holding only E values.
        return getQualifier((E) selectedItem);
    }
}
