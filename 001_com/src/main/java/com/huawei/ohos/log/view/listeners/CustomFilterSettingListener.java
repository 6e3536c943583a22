/*
 * Opens the customization filter dialog for one container on an action or a mouse click; each
 * trigger builds a fresh dialog.
 */
package com.huawei.ohos.log.view.listeners;

import com.huawei.ohos.log.hilog.view.filter.CustomizationFilterDialog;
import com.huawei.ohos.log.view.interfaces.IContentContainer;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 描述： 自定义过滤器设置监听器
 */
public final class CustomFilterSettingListener extends MixActionAbstractListener {
    private final IContentContainer container;
    public CustomFilterSettingListener(@NotNull IContentContainer container) {
        this.container = container;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        showCustomFilterDialog();
    }

    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
        showCustomFilterDialog();
    }

    private void showCustomFilterDialog() {
        // Created with null as the second argument, then set up for the no-filter case before
        // showAndGet shows it modally.
        CustomizationFilterDialog customizationFilterDialog = new CustomizationFilterDialog(container, null);
        customizationFilterDialog.initializeDialogWhenNoFilter();
        customizationFilterDialog.showAndGet();
    }
}
