/*
 * Dialog base that receives a validation error from a qualifier panel. setErrorFromPanel stores it
 * in errorInfo, and subclasses implement validateErrorFromPanel to react; the panel calls these
 * two in that order.
 */
package com.huawei.deveco.res.ohos.wizards;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * 创建资源对话框的基本类
 *
 */
public abstract class CreateHosResourceDialogBase extends DialogWrapper {

    /**
     * 限定词文本框中输入值对应的错误信息
     */
    protected String errorInfo;

    protected CreateHosResourceDialogBase(@Nullable Project project) {
        super(project);
    }

    /**
     * 设置从面板传过来的错误信息
     *
     * @param errInfo 错误信息
     */
    public void setErrorFromPanel(String errInfo) {
        errorInfo = errInfo;
    }

    public abstract void validateErrorFromPanel();
}
