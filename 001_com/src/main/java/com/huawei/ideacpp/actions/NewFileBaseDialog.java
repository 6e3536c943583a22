package com.huawei.ideacpp.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

/**
 * Base for the new-file dialogs. Subclasses set myRegex and myAction, and OK starts disabled until
 * a name passes validation.
 */
public class NewFileBaseDialog extends DialogWrapper implements DialogWithParameters {
    protected static final String FILENAME = "FILENAME";
    protected CPPNewFileAction myAction;
    protected Pattern myRegex;

    public NewFileBaseDialog(Project project) {
        super(project, false);
        setOKActionEnabled(false);
        // A 10 ms delay makes validation follow typing almost at once.
        setValidationDelay(10);
    }

    // 用于获取用户在对话框中的输入参数，基类不提供参数，返回null
    @Override
    public Map<String, Object> getParameters() {
        return null;
    }

    // 用于判断是否在输入完全后再验证输入，此处返回false，即不延迟验证
    protected boolean postponeValidation() {
        return false;
    }

    // a dialog must have a center panel.
    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return null;
    }

    /**
     * The order of checks matters: a pending error message wins over the field content. Empty text
     * disables OK without a warning, so a fresh dialog shows no error. myRegex must be set before
     * the first validation runs.
     */
    @Nullable
    protected ValidationInfo doValidateBase(JTextField fileNameField, String myErrorMessage, String message) {
        // If the error message is not null, set the OK button to disabled and display the error message
        if (myErrorMessage != null) {
            setOKActionEnabled(false);
            return new ValidationInfo(myErrorMessage, null);
        }
        // If the text is null, set the OK button to disabled and display a warning message
        String text = fileNameField.getText();
        if (text == null) {
            setOKActionEnabled(false);
            return new ValidationInfo("Name must be specified", fileNameField);
        }

        // If the text field is empty, do not display a warning message and disable the OK button
        if (text.isEmpty()) {
            setOKActionEnabled(false);
            return null;
        }

        // If the text field does not adhere to a specific naming policy, set the OK button to disabled and display a warning message
        if (!myRegex.matcher(text).matches()) {
            setOKActionEnabled(false);
            return new ValidationInfo(message, fileNameField);
        }

        // If the text field adheres to a specific naming policy, enable the OK button
        setOKActionEnabled(true);

        return null;
    }

    /**
     * Extensions are handed to the action only when there is no error. Otherwise validation
     * restarts so the error shows and OK stays disabled.
     */
    protected void doOKActionBase(String myErrorMessage, List<String> extensions) {
        if (myErrorMessage == null) {
            myAction.extensions = extensions;
            super.doOKAction();
        } else {
            initValidation();
            setOKActionEnabled(false);
        }
    }

    /**
     * Retrieves the parameters from the dialog
     *
     * @param fileNameField A JTextField component to get its text content
     * @return A Map containing the parameter name as key and parameter value as value
     */
    protected Map<String, Object> getParametersBase(JTextField fileNameField) {
        Map<String, Object> params = new HashMap<>();
        params.put(FILENAME, fileNameField.getText());
        return params;
    }

    @Override
    public String toString() {
        return "NewFileBaseDialog{" + "}";
    }
}
