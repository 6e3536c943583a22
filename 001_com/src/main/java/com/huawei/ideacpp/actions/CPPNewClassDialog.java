/*
 * Collects a C++ class name in a one-field dialog and hands it to a CPPNewFileAction, which
 * creates the files from templates. Construction builds the panel, stores the name pattern and the
 * action for the base dialog, and then lets init lay out the panel. On OK the action checks its
 * chosen directory for files that already exist. The error it returns is kept until the user edits
 * the name, and doValidate passes it, with the pattern message, to the base check.
 */
package com.huawei.ideacpp.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.DocumentAdapter;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Arrays;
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
 * A dialog for creating a new C++ class (header and source file).
 */
public class CPPNewClassDialog extends NewFileBaseDialog {
    /**
     * A name must start with a letter or underscore and continue with word characters only. With
     * UNICODE_CHARACTER_CLASS, non-ASCII letters count too, so "foo_bar1" and "_x" pass while
     * "1foo" and "foo-bar" fail.
     */
    private static final Pattern DEFAULT_NAME_PATTERN =
            Pattern.compile("^(\\p{L}|_)\\w*$", Pattern.UNICODE_CHARACTER_CLASS);
    private static final String TITLE = "New C++ Class";
    private static final String MESSAGE =
            "New C++ Class file name contains illegal character" + ", correct examples are: 'foo', "
                    + "'foo_bar', 'foo1'";
    /**
     * The header and source extensions of a class, handed to doOKActionBase together with the
     * error.
     */
    private static final List<String> extensions = Arrays.asList(".h", ".cpp");

    private JTextField classFileNameField;
    private JPanel myPanel;

    /**
     * Holds the existence error from the last OK press; null means there is none, and any edit of
     * the name resets it.
     */
    private String myErrorMessage = null;

    /**
     * CPPNewClassDialog Constructor
     *
     * @param project The context for the dialog.
     * @param createClassAction The action that will create the files.
     */
    public CPPNewClassDialog(Project project, final CPPNewFileAction createClassAction) {
        this(project, TITLE, createClassAction, DEFAULT_NAME_PATTERN);
    }

    /**
     * CPPNewClassDialog Constructor
     *
     * @param project The context for the dialog.
     * @param createClassAction The action that will create the files.
     * @param className class fileName.
     */
    public CPPNewClassDialog(Project project, final CPPNewFileAction createClassAction,
                             String className) {
        this(project, TITLE, createClassAction, DEFAULT_NAME_PATTERN);
        // Runs after the delegated constructor, so the field already exists; it pre-fills a name
        // the user can still edit.
        classFileNameField.setText(className);
    }

    private CPPNewClassDialog(Project project, String title,
                              final CPPNewFileAction createClassAction, Pattern regex) {
        super(project);
        myRegex = regex;
        myAction = createClassAction;
        // The panel must exist before init, since init asks createCenterPanel for it.
        setupUI();
        init();
        setTitle(title);
        classFileNameField.getDocument().addDocumentListener(new DocumentAdapter() {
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
        return doValidateBase(classFileNameField, myErrorMessage, MESSAGE);
    }

    @Override
    protected void doOKAction() {
        // Only checks for clashes, and it uses the action's directory and extensions, not this
        // class's list; the name pattern is not checked here.
        myErrorMessage = myAction.validateInput(getParameters());
        doOKActionBase(myErrorMessage, extensions);
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return classFileNameField;
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return myPanel;
    }

    @Override
    public Map<String, Object> getParameters() {
        return getParametersBase(classFileNameField);
    }

    private void setupUI() {
        myPanel = new JPanel();
        // The grid has two rows by two columns; the label and the field each span both rows of
        // their column, and only the field grows horizontally from a preferred width of 150.
        myPanel.setLayout(
                new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Name");
        myPanel.add(label1, new GridConstraints(0, 0, 2, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        classFileNameField = new JTextField();
        myPanel.add(classFileNameField,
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
