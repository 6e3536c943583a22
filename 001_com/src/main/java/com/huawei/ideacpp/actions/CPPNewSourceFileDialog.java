/*
 * Asks for a source file name and a C++ or C type, then passes the name to a CPPNewFileAction.
 * Construction builds the panel, stores the name pattern and the action for the base dialog, and
 * then lets init lay out the panel. On OK the chosen type rewrites the action's extensions before
 * the clash check, so both the check and the later file creation use ".cpp" or ".c". A clash error
 * is kept until the name is edited, and doValidate passes it on.
 */
package com.huawei.ideacpp.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.DocumentAdapter;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is for creating a new .cpp or .c file
 */
public class CPPNewSourceFileDialog extends NewFileBaseDialog {
    /**
     * The same rule as for headers applies: one allowed non-dot character comes first, then
     * allowed characters or dots, so "main.test" passes while ".main" and "my file" fail.
     */
    private static final Pattern DEFAULT_NAME_PATTERN = Pattern
            .compile("^[-_{}\\[\\]#\\(\\)%;\\+\\-=^&~!,'`$@\\w]+(?:-|_|\\{|}|\\[|]|#|"
                    + "\\(|\\)|%|;|\\+|-|=|\\^|&|~|!|,|'|`|\\$|@|\\.|\\w)*$", Pattern.UNICODE_CHARACTER_CLASS);
    private static final String MESSAGE = "New C/C++ source file name contains illegal character " +
            "(i.e., '*',\u00a0'|',\u00a0'\\',\u00a0'/',\u00a0'\"',\u00a0':',\u00a0'?',\u00a0' ',\u00a0'>', '&lt')"
            + " , the recommended examples are: 'foo', 'foo_bar', 'foo1'";
    private JTextField sourceFileNameField;
    private JPanel myPanel;
    /**
     * Holds ".cpp" at index 0 and ".c" at index 1; doOKAction maps the index, not the item text.
     */
    private JComboBox<?> fileTypeBox;

    /**
     * Holds the existence error from the last OK press; null means there is none, and any edit of
     * the name resets it.
     */
    private String myErrorMessage = null;

    /**
     * Constructor
     *
     * @param project context
     * @param title dialog title
     * @param createClassAction create class action
     */
    public CPPNewSourceFileDialog(Project project, String title,
                                  final CPPNewFileAction createClassAction) {
        this(project, title, createClassAction, DEFAULT_NAME_PATTERN);
    }

    private CPPNewSourceFileDialog(Project project, String title,
                                   final CPPNewFileAction createClassAction, Pattern regex) {
        super(project);
        myRegex = regex;
        myAction = createClassAction;
        setupUI();
        // The panel must exist before init, since init asks createCenterPanel for it.
        init();
        setTitle(title);
        sourceFileNameField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                // Drops the stale existence error so that a renamed entry is judged afresh.
                myErrorMessage = null;
            }
        });
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        return doValidateBase(sourceFileNameField, myErrorMessage, MESSAGE);
    }

    @Override
    protected void doOKAction() {
        // Must come before validateInput, which builds the file names from the action's
        // extensions; index 0 gives ".cpp" and any other index gives ".c".
        myAction.extensions = fileTypeBox.getSelectedIndex() == 0
                ? Collections.singletonList(".cpp")
                : Collections.singletonList(".c");
        myErrorMessage = myAction.validateInput(getParameters());
        if (myErrorMessage == null) {
            // Closes the dialog with OK only when no file of that name exists.
            super.doOKAction();
        } else {
            // Otherwise the dialog stays open and validation runs again, going through doValidate
            // with the stored error.
            initValidation();
        }
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return sourceFileNameField;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return myPanel;
    }

    @Override
    public Map<String, Object> getParameters() {
        return getParametersBase(sourceFileNameField);
    }

    private void setupUI() {
        myPanel = new JPanel();
        // The grid has three rows: the name label and field span rows 0 and 1, and the type label
        // and box sit in row 2.
        myPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        sourceFileNameField = new JTextField();
        myPanel.add(sourceFileNameField,
                new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label1 = new JLabel();
        label1.setText("File name");
        myPanel.add(label1, new GridConstraints(0, 0, 2, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Type");
        myPanel.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        fileTypeBox = new JComboBox<>();
        // The order of the items matters, since doOKAction reads the selected index.
        final DefaultComboBoxModel model1 = new DefaultComboBoxModel();
        model1.addElement(".cpp");
        model1.addElement(".c");
        fileTypeBox.setModel(model1);
        myPanel.add(fileTypeBox,
                new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * $$$ getRootComponent $$$
     *
     * @return the myPanel
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }
}
