/*
 * Adapts the block-extraction dialog to macro extraction. The top shows only a name field, the
 * table has one column of parameter names, and the preview reads like '#define NAME(a, b) ...'.
 * The inherited return type field is still created but is never added to the layout. Validation
 * checks only the parameter names.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.refactoring.extract.CPPCodeBlock.CPPCodeBlockParameter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.DocumentAdapter;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPExtractDefineDialog extends CPPExtractBlockDialog {
    public CPPExtractDefineDialog(Project project, CPPCodeBlock codeBlock) {
        super(project, codeBlock);
        updateSignature();
    }

    @Override
    protected @Nullable JComponent createNorthPanel() {
        // Replaces the parent's north panel and leaves out the return type field.
        JPanel namePanel = new JPanel(new BorderLayout(0, 2));
        JLabel nameLabel = new JLabel("Name:");
        nameLabel.setLabelFor(myNameField);
        namePanel.add(nameLabel, BorderLayout.NORTH);
        namePanel.add(myNameField, BorderLayout.SOUTH);
        myNameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                updateSignature();
            }
        });

        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(namePanel, BorderLayout.CENTER);
        return northPanel;
    }

    @Override
    protected String getSignatureText() {
        // Example: name MAX with parameters a and b gives '#define MAX(a, b) ...'. With no
        // parameters it gives '#define MAX ...' without parentheses. The body always shows as
        // '...'.
        List<CPPCodeBlockParameter> parameters = myCodeBlock.getParameters();

        return String.format(Locale.ROOT, "#define %s%s ...",
                getName(),
                parameters.size() == 0 ? "" :
                        "(" + parameters
                                .stream()
                                .map(CPPCodeBlockParameter::getName)
                                .collect(Collectors.joining(", ")) + ")"
        );
    }

    @Override
    protected String getSignatureTitle() {
        return "Macro Preview";
    }

    @Override
    protected @Nullable ValidationInfo validateParameters() {
        for (int i = 0; i < myParameterTableModel.getRowCount(); i++) {
            // Column 0 holds the name here, because the macro table model has a single column.
            Object obj = myParameterTableModel.getValueAt(i, 0);
            if (!(obj instanceof String)) {
                continue;
            }

            String name = (String) obj;

            // An entry that still includes a type, such as 'int a', fails the identifier pattern.
            if (!ID_REGEX.matcher(name).matches()) {
                return new ValidationInfo("Parameter name '" + name + "' is invalid");
            }
        }
        return null;
    }

    @NotNull
    @Override
    protected CPPGenericParameterTableModel getParamsTableModel(JTable table) {
        // Supplies the one-column model that holds names only.
        return new CPPMacroParameterTableModel(table, myCodeBlock);
    }
}
