package com.huawei.deveco.projectmgmt.agc.dialog;

import com.huawei.deveco.projectmgmt.agc.action.CreateCloudDevelopAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;

/**
 * Asks the name of a new cloud development file (a Cloud DB object type or data entry). The name must start with
 * a letter and hold only letters, digits and underscores (the action's message tells so); the action then checks
 * that no file of that name is there.
 */
public class NewCloudDevelopDialog extends DialogWrapper {
    private static final Pattern NAME_PATTERN = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

    /**
     * The name typed; the action reads it once the dialog closes with OK.
     */
    public final JTextField fileNameField = new JTextField(30);

    protected final CreateCloudDevelopAction action;

    protected final JPanel panel = new JPanel(new GridBagLayout());

    public NewCloudDevelopDialog(Project project, String title, CreateCloudDevelopAction action) {
        super(project);
        this.action = action;
        setTitle(title);
        fileNameField.setName("Name");
        String defaultName = action.getDefaultInputName();
        fileNameField.setText(defaultName == null ? "" : defaultName);
        addRow("Name:", fileNameField);
    }

    /**
     * Adds a labelled field as the next row of the dialog.
     */
    protected void addRow(String label, JComponent field) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = panel.getComponentCount() / 2;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        panel.add(field, constraints);
    }

    @Override
    protected JComponent createCenterPanel() {
        return panel;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return fileNameField;
    }

    @Override
    protected ValidationInfo doValidate() {
        String name = fileNameField.getText().trim();
        if (StringUtils.isEmpty(name)) {
            return new ValidationInfo("The name must not be empty", fileNameField);
        }
        if (!NAME_PATTERN.matcher(name).matches()) {
            return new ValidationInfo(action.getValidateMsg(), fileNameField);
        }
        String error = action.validateInput(name);
        return error == null ? null : new ValidationInfo(error, fileNameField);
    }
}
