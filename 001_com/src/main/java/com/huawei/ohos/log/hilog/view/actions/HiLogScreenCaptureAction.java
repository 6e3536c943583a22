/*
 * Toolbar action that asks the selected device to take a screen capture for the project. It is
 * enabled only for an online device that is not a previewer.
 */
package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.core.device.IHarmonyDevice;
import com.huawei.ohos.log.core.utils.LanguageProperties;
import com.huawei.ohos.log.view.LogIcons;
import com.huawei.ohos.log.view.interfaces.IContentPage;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Take screenshot to perform actions
 *
 */
public class HiLogScreenCaptureAction extends DeviceBaseAction {
    /**
     * Passed to the device's screenCapture call.
     */
    private final Project myProject;

    /**
     * 构造函数
     *
     * @param project The project
     * @param page    页面对象
     */
    public HiLogScreenCaptureAction(Project project, IContentPage page) {
        super(page, LanguageProperties.message("button.capture_screen"), "", LogIcons.ICON_SCREEN_CAPTURE);
        myProject = project;
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        // Disabled when no device is selected, the device is offline, or it is a previewer.
        if (page.getSelectedDevice() == null || page.getSelectedDevice().getStatus().equals(IHarmonyDevice.Status.OFFLINE)
            || page.getSelectedDevice().getDeviceType().equals(IHarmonyDevice.Type.PREVIEWER)) {
            presentation.setEnabled(false);
        } else {
            presentation.setEnabled(true);
        }
    }

    @Override
    public void actionPerformed(@NotNull final AnActionEvent event) {
        final IHarmonyDevice selectedDevice = page.getSelectedDevice();
        // Relies on update having disabled the action when no device is selected; a null device
        // here would throw.
        selectedDevice.screenCapture(myProject);
    }
}
