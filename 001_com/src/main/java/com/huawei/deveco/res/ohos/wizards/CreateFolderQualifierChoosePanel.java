/*
 * Keeps a directory-name text field in step with the qualifier editors. Each apply rebuilds the
 * folder configuration, writes its folder name into the field and passes any validation error to
 * the owning dialog, which then re-validates. An empty result falls back to the name base.
 */
package com.huawei.deveco.res.ohos.wizards;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.ohos.wizards.controller.QualifierOperateView;
import com.huawei.deveco.res.wizards.InvalidValueException;

import javax.swing.JTextField;

/**
 * 自定义资源文件夹下的限定词面板，限定词的选择结果会同步到目录名文本框
 *
 */
public class CreateFolderQualifierChoosePanel extends QualifierOperateView {
    private static final long serialVersionUID = 2741404382482076395L;

    private final CreateHosResourceDialogBase dialog;

    private final JTextField directoryTextField;

    public CreateFolderQualifierChoosePanel(JTextField directoryTextField, CreateHosResourceDialogBase dialog,
                                            ModuleModel module) {
        super(module);
        this.dialog = dialog;
        this.directoryTextField = directoryTextField;
    }

    /**
     * 设置目录名文本框的内容
     */
    @Override
    public void applyEditors() {
        try {
            doApplyEditors();
            FolderProperty config = getConfiguration();
            setDirectoryTextInfo(config.getFolderName(), null);
        } catch (InvalidValueException exception) {
            // When doApplyEditors throws, the field is cleared and the message goes to the dialog.
            // The empty-text check below then still turns the field into base, even in this error
            // case.
            setDirectoryTextInfo("", exception.getMessage());
        }
        // 没有限定词时使用 base 目录
        if (directoryTextField.getText().isEmpty()) {
            // Runs after both branches, so base appears both when no qualifier is chosen and when
            // the input was invalid.
            directoryTextField.setText("base");
        }
    }

    /**
     * Stores the error on the dialog before asking it to validate, so validateErrorFromPanel sees
     * the new value. A null error replaces any earlier message with null.
     */
    private void setDirectoryTextInfo(String directoryTextInfo, String errorInfo) {
        directoryTextField.setText(directoryTextInfo);
        dialog.setErrorFromPanel(errorInfo);
        dialog.validateErrorFromPanel();
    }
}
