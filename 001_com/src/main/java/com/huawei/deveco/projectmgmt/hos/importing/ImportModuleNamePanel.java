/*
 * Swing form for a single module's name that replaces the stored fields of
 * ImportModuleSettingModel with live components. The name is read from and written to a text
 * field, status goes into a label with an icon, selection is fixed at true, and listeners are
 * attached to the field's document so they run on every edit. setupUi must run first in the
 * constructor because it creates the components every other method uses.
 */
package com.huawei.deveco.projectmgmt.hos.importing;

import com.google.common.base.Strings;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.intellij.openapi.ui.MessageType;
import com.intellij.ui.DocumentAdapter;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

public class ImportModuleNamePanel extends ImportModuleSettingModel {
    private JPanel rootPanel;
    private JLabel moduleNameLabel;
    private JTextField moduleNameField;
    private JLabel validatorLabel;

    public ImportModuleNamePanel() {
        setupUi();
        // Replaces the placeholder text set in setupUi with a localized label.
        moduleNameLabel.setText(HosProjectMgmtBundle.message("import.module.step.panel.module.name"));
    }

    @Override
    public void setModuleStatus(MessageType messageType, String tipText) {
        validatorLabel.setText(HosCommonProjectUtil.toHtmlString(Strings.nullToEmpty(tipText)));
        validatorLabel.setIcon(messageType == null ? null : messageType.getDefaultIcon());
    }

    @Override
    public String getModuleName() {
        return moduleNameField.getText();
    }

    @Override
    public void setModuleName(String moduleName) {
        // Skipping equal text avoids a document change that would fire the listeners again and
        // could lead back here.
        if (!Objects.equals(moduleName, moduleNameField.getText())) {
            // Deferred to the event queue because this may run inside a document listener, and
            // Swing does not allow changing a document during its own change notification.
            SwingUtilities.invokeLater(() -> moduleNameField.setText(moduleName));
        }
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public void addActionListener(ActionListener actionListener) {
        // Listeners go to the document, not the inherited list, so moduleUpdate does not reach
        // them. Each insert or removal sends one event with the command changed.
        moduleNameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent documentEvent) {
                actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "changed"));
            }
        });
    }

    public void setVisible(boolean isVisible) {
        rootPanel.setVisible(isVisible);
    }

    public JPanel getRootPanel() {
        return rootPanel;
    }

    // Builds the panel: name label, name field, validation label and a bottom spacer in a single column.
    private void setupUi() {
        JPanel panel = new JPanel();
        rootPanel = panel;
        // Four rows in one column, with no insets and default gaps.
        panel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JLabel nameLabel = new JLabel();
        moduleNameLabel = nameLabel;
        nameLabel.setText("Module name");
        panel.add(nameLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField nameField = new JTextField();
        moduleNameField = nameField;
        // A preferred width of 150 keeps the field from collapsing; the height is left to the
        // component.
        panel.add(nameField, new GridConstraints(1, 0, 1, 1, 0, 1, 6, 0, null, new Dimension(150, -1), null));
        JLabel statusLabel = new JLabel();
        validatorLabel = statusLabel;
        statusLabel.setText("");
        panel.add(statusLabel, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        // The spacer below the status label has a preferred height of 6 and a maximum of 10.
        panel.add(new Spacer(),
                new GridConstraints(3, 0, 1, 1, 0, 2, 1, 0, null, new Dimension(-1, 6), new Dimension(-1, 10)));
    }
}
