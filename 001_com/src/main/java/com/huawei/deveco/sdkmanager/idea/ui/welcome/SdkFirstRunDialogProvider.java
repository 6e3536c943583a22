package com.huawei.deveco.sdkmanager.idea.ui.welcome;

import com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog.AbstractSdkWizardDialog;
import com.intellij.openapi.extensions.ExtensionPointName;

/**
 * sdk安装Wizard提供类
 */
public interface SdkFirstRunDialogProvider {

    /**
     * 主要用于运行时扩展的实现类
     */
    ExtensionPointName<SdkFirstRunDialogProvider> EP = ExtensionPointName.create("com.huawei.firstRunSdkDialogProvider");

    /**
     * sdk安装Wizard的触发条件
     *
     * @return true, 触发安装wizard
     */
    boolean shouldShow();

    /**
     * sdk安装的wizard
     *
     * @return 安装的wizard
     */
    AbstractSdkWizardDialog createWizard();

}
