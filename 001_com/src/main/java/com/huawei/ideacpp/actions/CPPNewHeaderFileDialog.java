/*
 * Asks for a header file name in a one-field dialog and passes it to a CPPNewFileAction for
 * creation. Construction builds the panel, stores the name pattern and the action for the base
 * dialog, and then lets init lay out the panel. On OK the action checks its chosen directory for
 * an existing file. That error is kept until the name is edited, and doValidate passes it, with
 * the pattern message, to the base check.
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
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A dialog for creating a new C/C++ header file.
 */
public class CPPNewHeaderFileDialog extends NewFileBaseDialog {
    /**
     * The name needs at least one allowed character other than a dot, followed by any allowed
     * characters including dots. Word characters cover Unicode letters and digits, so "foo.bar"
     * and "a-b(1)" pass while ".foo", "a b" and "a/b" fail.
     */
    private static final Pattern DEFAULT_NAME_PATTERN = Pattern
            .compile("^[-_{}\\[\\]#\\(\\)%;\\+\\-=^&~!,'`$@\\w]+(?:-|_|\\{|}|\\[|]|#|"
                    + "\\(|\\)|%|;|\\+|-|=|\\^|&|~|!|,|'|`|\\$|@|\\.|\\w)*$", Pattern.UNICODE_CHARACTER_CLASS);
    private static final String MESSAGE = "New C/C++ header file name contains illegal character " +
            "(i.e., '*',\u00a0'|',\u00a0'\\',\u00a0'/',\u00a0'\"',\u00a0':',\u00a0'?',\u00a0' ',\u00a0'>', '&lt')"
            + " , the recommended examples are: 'foo', 'foo_bar', 'foo1'";
    /**
     * Only a ".h" file, handed to doOKActionBase together with the error.
     */
    private static final List<String> extensions = Collections.singletonList(".h");
    private JTextField headerFileNameField;
    private JPanel myPanel;

    /**
     * Holds the existence error from the last OK press; null means there is none, and any edit of
     * the name resets it.
     */
    private String myErrorMessage = null;

    /**
     * CPPNewHeaderFileDialog Constructor
     *
     * @param project The context for the dialog.
     * @param title The text for the title bar for the dialog.
     * @param createClassAction The action that will create the files.
     */
    public CPPNewHeaderFileDialog(Project project, String title,
                                  final CPPNewFileAction createClassAction) {
        this(project, title, createClassAction, DEFAULT_NAME_PATTERN);
    }

    private CPPNewHeaderFileDialog(Project project, String title,
                                   final CPPNewFileAction createClassAction, Pattern regex) {
        super(project);
        myRegex = regex;
        myAction = createClassAction;
        setupUI();
        // The panel must exist before init, since init asks createCenterPanel for it.
        init();
        setTitle(title);
        headerFileNameField.getDocument().addDocumentListener(new DocumentAdapter() {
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
        return doValidateBase(headerFileNameField, myErrorMessage, MESSAGE);
    }

    @Override
    protected void doOKAction() {
        // Only checks for clashes, and it uses the action's extensions, not this class's list.
        myErrorMessage = myAction.validateInput(getParameters());
        doOKActionBase(myErrorMessage, extensions);
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return headerFileNameField;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return myPanel;
    }

    @Override
    public Map<String, Object> getParameters() {
        return getParametersBase(headerFileNameField);
    }

    private void setupUI() {
        myPanel = new JPanel();
        // The label and the field share both rows, and only the field grows horizontally from a
        // preferred width of 150.
        myPanel.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Name");
        myPanel.add(label1, new GridConstraints(0, 0, 2, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        headerFileNameField = new JTextField();
        myPanel.add(headerFileNameField,
                new GridConstraints(0, 1, 2, 1, GridConstraints.ANCHOR_WEST,
                        GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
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
