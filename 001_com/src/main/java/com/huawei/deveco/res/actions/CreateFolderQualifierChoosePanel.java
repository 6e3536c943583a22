package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.actions.controller.QualifierOperateView;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.wizards.InvalidValueException;

import javax.swing.JTextField;

/**
 * The general edit panel for configuration
 *
 */
public class CreateFolderQualifierChoosePanel extends QualifierOperateView {
    private static final long serialVersionUID = 2741404382482076395L;

    private final CreateHosResourceDialogBase dialog;

    private final JTextField directoryTextField;

    public CreateFolderQualifierChoosePanel(JTextField directoryTextField, CreateHosResourceDialogBase dialog) {
        this.dialog = dialog;
        this.directoryTextField = directoryTextField;
    }

    /**
     * Apply all editors on this panel. If there is an invalid value, the directory
     * name is cleared and the error is reported to the dialog.
     */
    @Override
    public void applyEditors() {
        try {
            // doApplyEditors can throw InvalidValueException. In that case the folder name is
            // cleared and the exception message goes to the dialog.
            doApplyEditors();

            FolderProperty config = getConfiguration();

            // A null error clears any message reported to the dialog earlier.
            setDirectoryTextInfo(config.getFolderName(), null);
        } catch (InvalidValueException e) {
            // save error display name
            setDirectoryTextInfo("", e.getMessage());
        }

        // Directory name cannot be empty
        if (directoryTextField.getText().isEmpty()) {
            // This runs after both the success and the error path. An invalid value therefore
            // still leaves "base" in the field while its error stays reported.
            directoryTextField.setText("base");
        }
    }

    /**
     * Set the name of the new directory name, and set the error message.
     *
     * @param directoryTextInfo the directory name
     * @param errorInfo the error info
     */
    private void setDirectoryTextInfo(String directoryTextInfo, String errorInfo) {
        directoryTextField.setText(directoryTextInfo);
        // The error is stored first so that validateErrorFromPanel reads the new value and not the
        // previous one.
        dialog.setErrorFromPanel(errorInfo);
        dialog.validateErrorFromPanel();
    }
}
