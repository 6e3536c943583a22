/*
 * Toolbar action that asks the device to switch to one screen resolution, labeled with the
 * resolution followed by "p". It is enabled only while the view is neither rotating nor changing
 * resolution and the resolution differs from the current one. On click it marks the view as
 * changing and loading, clears the current resolution, sends a CHANGE_SCREEN_RESOLUTION message
 * with the value through the action group, and logs the change.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.huawei.deveco.emulator.remote.util.EmEventLog;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * ResolutionAction
 */
public class ResolutionAction extends AnAction {
    private final String resolution;

    private final PhoneControlActionGroup phoneControl;

    private final PhoneViewPanel phoneViewPanel;

    ResolutionAction(String resolution, PhoneControlActionGroup phoneControl, PhoneViewPanel phoneViewPanel) {
        super(resolution + "p");
        this.resolution = resolution;
        this.phoneControl = phoneControl;
        this.phoneViewPanel = phoneViewPanel;
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // Example: the "720" action is disabled while the view reports "720" as its resolution.
        anActionEvent.getPresentation().setEnabled(!phoneViewPanel.getIsRotating()
            && !phoneViewPanel.getIsChangingResolution() && !resolution.equals(phoneViewPanel.getResolution()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        phoneViewPanel.setIsChangingResolution(true);
        // With the current value cleared, no option matches it until the view records the new
        // resolution.
        phoneViewPanel.setResolution("");
        phoneViewPanel.setIsLoading(true);
        phoneControl.sendMessage("CHANGE_SCREEN_RESOLUTION", resolution);
        EmEventLog.info(
            RemoteMessageBundle.message("REMOTE_EMULATOR_CHANGING_RESOLUTION", resolution));
    }
}
