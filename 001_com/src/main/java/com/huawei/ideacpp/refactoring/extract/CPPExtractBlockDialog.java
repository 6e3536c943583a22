/*
 * Provides the base dialog for extracting a selected code block, with a name field, a return type
 * field, an editable parameter table and a live signature preview. Each edit to the name, the
 * return type or the parameter table calls updateSignature, which rebuilds the preview from
 * getSignatureText and the code block's formSignature. Validation checks the name, then the return
 * type, then each parameter row, and stops at the first failure. Subclasses change the preview,
 * the validation and the table by overriding getSignatureText, validateParameters and
 * getParamsTableModel.
 */
package com.huawei.ideacpp.refactoring.extract;

import com.huawei.ideacpp.filetypes.CPPCodeFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.refactoring.ui.MethodSignatureComponent;
import com.intellij.refactoring.ui.RefactoringDialog;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.SeparatorFactory;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.table.JBTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPExtractBlockDialog extends RefactoringDialog {
    /**
     * Matches a C identifier: a letter or underscore, then letters, digits or underscores. So '_x'
     * and 'a1' pass, while '1a' and 'a-b' fail.
     */
    protected static final Pattern ID_REGEX = Pattern.compile("[_A-Za-z][_A-Za-z0-9]*");
    protected final JTextField myNameField;
    protected final JTextField myReturnTypeField;
    /**
     * The parameter table model reads and edits parameters through this same block.
     */
    protected final CPPCodeBlock myCodeBlock;
    private final MethodSignatureComponent mySignature;
    /**
     * Assigned in createParametersPanel rather than in the constructor, so it stays null until
     * init() builds the center panel.
     */
    protected CPPGenericParameterTableModel myParameterTableModel;

    protected CPPExtractBlockDialog(Project project, CPPCodeBlock codeBlock) {
        super(project, true);
        mySignature = new MethodSignatureComponent("", project, CPPCodeFile.INSTANCE);
        mySignature.setMinimumSize(new Dimension(500, 80));
        myReturnTypeField = new JTextField();
        String returnType = codeBlock.getReturnType();
        myReturnTypeField.setText(returnType);
        // A void block returns nothing, so its return type field is locked. Any other type stays
        // editable.
        if (Objects.equals(returnType, "void")) {
            myReturnTypeField.setEditable(false);
        }
        myNameField = new JTextField();
        myCodeBlock = codeBlock;
        setTitle("Extract Code Block");
        // init() builds the panels, which creates the table model and attaches the listeners. It
        // must run after the fields above are assigned, because those panels read them.
        init();
        // Fills the preview once, because the text fields were set before any document listener
        // was attached.
        updateSignature();
    }

    protected final void updateSignature() {
        if (mySignature != null) {
            String signature = getSignatureText();
            mySignature.setSignature(signature);
        }
    }

    /**
     * Example: with return type int, name sum, and a formSignature of 'int a, int b', the result
     * is 'int sum(int a, int b) {', then an empty line, then '}'.
     */
    protected String getSignatureText() {
        return String.format(Locale.ROOT, "%s %s(%s) {%n%n}",
                getReturnType(),
                getName(),
                myCodeBlock.formSignature()
        );
    }

    protected String getName() {
        return myNameField.getText();
    }

    protected String getReturnType() {
        return myReturnTypeField.getText();
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        String nameStr = getName();
        if (nameStr == null || nameStr.isEmpty()) {
            return new ValidationInfo("Name is required", myNameField);
        }

        // matches() requires the whole text to fit, so a name with leading or trailing spaces is
        // rejected.
        if (!ID_REGEX.matcher(nameStr).matches()) {
            return new ValidationInfo("Name must be a valid identifier", myNameField);
        }

        String returnType = getReturnType();
        if (returnType == null || returnType.isEmpty()) {
            return new ValidationInfo("Return type must be specified", myReturnTypeField);
        }

        // A null result means every check passed and the dialog accepts the input.
        return validateParameters();
    }

    /**
     * Rows whose type and name are not both strings are skipped. The first invalid cell fails the
     * check. Types only need to be non-blank, so pointer, reference, qualified and multi-word
     * types pass.
     */
    protected @Nullable ValidationInfo validateParameters() {
        for (int i = 0; i < myParameterTableModel.getRowCount(); i++) {
            Object typeValue = myParameterTableModel.getValueAt(i, 0);
            Object nameValue = myParameterTableModel.getValueAt(i, 1);

            if (!(typeValue instanceof String && nameValue instanceof String)) {
                continue;
            }

            String type = (String) typeValue;
            String name = (String) nameValue;

            if (type.trim().isEmpty()) {
                return new ValidationInfo("Parameter type '" + type + "' is invalid");
            }

            if (!ID_REGEX.matcher(name).matches()) {
                return new ValidationInfo("Parameter name '" + name + "' is invalid");
            }
        }
        return null;
    }

    @Override
    protected @Nullable JComponent createNorthPanel() {
        JPanel namePanel = new JPanel(new BorderLayout(0, 2));
        JLabel nameLabel = new JLabel("Name:");
        namePanel.add(nameLabel, BorderLayout.NORTH);
        namePanel.add(myNameField, BorderLayout.SOUTH);
        nameLabel.setLabelFor(myNameField);
        // The preview is refreshed on every keystroke in the name field.
        myNameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                updateSignature();
            }
        });

        JPanel northPanel = new JPanel(new BorderLayout());
        northPanel.add(namePanel, BorderLayout.CENTER);

        JPanel returnTypePanel = new JPanel(new BorderLayout(0, 2));
        JLabel returnTypeLabel = new JLabel("Returns:");
        returnTypePanel.add(returnTypeLabel, BorderLayout.NORTH);
        returnTypePanel.add(myReturnTypeField, BorderLayout.SOUTH);

        returnTypeLabel.setLabelFor(myReturnTypeField);
        myReturnTypeField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                updateSignature();
            }
        });
        // WEST places the return type to the left of the name panel, which takes the remaining
        // width.
        northPanel.add(returnTypePanel, BorderLayout.WEST);

        return northPanel;
    }

    @Override
    public @Nullable JComponent getPreferredFocusedComponent() {
        return myNameField;
    }

    @Override
    protected @Nullable JComponent createCenterPanel() {
        JPanel centerPanel = new JPanel(new BorderLayout());
        JPanel parametersTablePanel = new JPanel(new BorderLayout());
        parametersTablePanel.add(SeparatorFactory.createSeparator("Parameters", null), BorderLayout.NORTH);
        parametersTablePanel.add(createParametersPanel(), BorderLayout.CENTER);
        centerPanel.add(parametersTablePanel, BorderLayout.CENTER);

        JPanel signaturePanel = new JPanel(new BorderLayout());
        // The title comes from getSignatureTitle so that subclasses can relabel the preview.
        signaturePanel.add(SeparatorFactory.createSeparator(getSignatureTitle(), null), BorderLayout.NORTH);
        signaturePanel.add(mySignature, BorderLayout.CENTER);
        centerPanel.add(signaturePanel, BorderLayout.SOUTH);
        return centerPanel;
    }

    protected String getSignatureTitle() {
        return "Signature Preview";
    }

    protected JComponent createParametersPanel() {
        final JTable table = new JBTable();

        // Subclasses supply their own model through getParamsTableModel. Here the model is bound
        // to the shared code block.
        myParameterTableModel = getParamsTableModel(table);
        // Each event the model fires, such as the cell update from setValueAt, refreshes the
        // preview.
        myParameterTableModel.addTableModelListener(tableModelEvent -> updateSignature());
        table.setModel(myParameterTableModel);
        table.setFillsViewportHeight(true);

        // Adding and removing rows is turned off in the toolbar, matching the model, which throws
        // on addRow and removeRow.
        return ToolbarDecorator.createDecorator(table)
                .disableAddAction()
                .disableRemoveAction()
                .createPanel();
    }

    @NotNull
    protected CPPGenericParameterTableModel getParamsTableModel(JTable table) {
        return new CPPGenericParameterTableModel(table, myCodeBlock);
    }

    @Override
    protected Action @NotNull [] createActions() {
        // Only OK and Cancel buttons are shown.
        return new Action[]{getOKAction(), getCancelAction()};
    }
}
