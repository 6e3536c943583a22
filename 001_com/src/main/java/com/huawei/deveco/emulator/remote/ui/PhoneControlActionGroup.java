/*
 * Builds the toolbar actions for a remote device view, choosing which to add from the device type,
 * model and stream type, and turns each click into a typed message sent through the screen
 * WebSocket handler. The handler is supplied after construction through setScreenWebSocketHandler
 * and must be set before any action runs, because sendMessage uses it without a check. The enabled
 * state of rotate, back and home is read from flags on the shared PhoneViewPanel, which the rotate
 * action itself sets.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.huawei.deveco.emulator.remote.bean.Device;
import com.huawei.deveco.emulator.remote.task.ScreenWebSocketHandler;
import com.huawei.deveco.emulator.remote.util.HdcUtils;
import com.huawei.deveco.emulator.remote.util.IconUtils;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Phone control action group
 *
 */
public class PhoneControlActionGroup extends DefaultActionGroup {
    private static final String PHONE_DEVICE = "phone";
    private static final String WATCH_DEVICE = "watch";
    private static final String TABLET_DEVICE = "tablet";
    private ScreenWebSocketHandler screenWebSocketHandler;
    private PhoneViewPanel phoneViewPanel;
    private Device device;
    private static final String STREAM_TYPE_DEFAULT = "default";

    public void setScreenWebSocketHandler(ScreenWebSocketHandler screenWebSocketHandler) {
        this.screenWebSocketHandler = screenWebSocketHandler;
    }

    /**
     * Construction method
     *
     * @param device    device
     * @param viewPanel viewPanel
     * @param vsType    screen stream type
     */
    public PhoneControlActionGroup(Device device, PhoneViewPanel viewPanel, String vsType) {
        this.phoneViewPanel = viewPanel;
        this.device = device;
        String deviceType = device.getDeviceType();
        // The device type is lowercased with Locale.ROOT, so "Phone" or "PHONE" also match.
        if (PHONE_DEVICE.equals(deviceType.toLowerCase(Locale.ROOT))) {
            // Screen mode is only offered for these models
            if (device.getModel().contains("TET-") || device.getModel().contains("BAL-")) {
                // The screen group is only added for phones whose model contains one of these two
                // prefixes.
                this.add(new ScreenGroupAction(this, viewPanel, device));
            }
        }
        // The power button is only added for remote watch devices; the action fields are already
        // set here because instance initializers run before the constructor body.
        if (device.getRemoteDeviceFlag() && WATCH_DEVICE.equals(deviceType.toLowerCase(Locale.ROOT))) {
            this.add(powerAction);
        }
        // Resolution switching is only offered for the "default" stream type; vsType must not be
        // null.
        if (vsType.equals(STREAM_TYPE_DEFAULT)) {
            this.add(new ResolutionGroupAction(this, this.phoneViewPanel));
        }
        if (vsType.equals(STREAM_TYPE_DEFAULT)
            && (PHONE_DEVICE.equals(deviceType.toLowerCase(Locale.ROOT)) || TABLET_DEVICE.equals(deviceType.toLowerCase(Locale.ROOT)))) {
            // Rotation needs both the "default" stream type and a phone or tablet.
            this.add(rotateAction);
        }
        // Back and home are added for every device, after any optional actions, so they always end
        // the group.
        this.add(backAction);
        this.add(homeAction);
    }

    /**
     * Rotate screen
     */
    private final AnAction rotateAction = new AnAction(RemoteMessageBundle.message("REMOTE_EMULATOR_BUTTON_ROTATE"), null, IconUtils.ROTATE_ICON) {
        @Override
        public void update(@NotNull AnActionEvent anActionEvent) {
            // Disabled while the panel is loading, rotating or changing resolution, so a second
            // rotation cannot start until the panel clears these flags.
            anActionEvent.getPresentation()
                .setEnabled(!phoneViewPanel.getIsLoading() && !phoneViewPanel.getIsRotating() && !phoneViewPanel.getIsChangingResolution());
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            phoneViewPanel.setIsRotating(true);

            // Show loading while rotating
            phoneViewPanel.setIsChangingResolution(true);
            // After loading is shown, a rotation event is sent, the next direction is recorded as
            // (direction + 3) % 4, e.g. 0 becomes 3 and 2 becomes 1, and the current resolution is
            // sent again.
            phoneViewPanel.setIsLoading(true);

            // Send the screen rotation command
            sendMessage("EVENT_ROTATION", "");

            // Record rotating direction
            phoneViewPanel.setNextDirection((phoneViewPanel.getDirection() + 3) % 4);

            // Resend the current resolution
            sendMessage("CHANGE_SCREEN_RESOLUTION", phoneViewPanel.getResolution());
        }
    };

    /**
     * Back
     */
    private final AnAction backAction = new AnAction(RemoteMessageBundle.message("REMOTE_EMULATOR_BUTTON_BACK"), null, IconUtils.BACK_ICON) {
        @Override
        public void update(@NotNull AnActionEvent anActionEvent) {
            // Back and home are blocked only while loading, not during rotation.
            anActionEvent.getPresentation().setEnabled(!phoneViewPanel.getIsLoading());
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            sendMessage("KEY_EVENT", "BACK");
        }
    };

    /**
     * Home
     */
    private final AnAction homeAction = new AnAction(RemoteMessageBundle.message("REMOTE_EMULATOR_BUTTON_HOME"), null, IconUtils.HOME_ICON) {
        @Override
        public void update(@NotNull AnActionEvent anActionEvent) {
            anActionEvent.getPresentation().setEnabled(!phoneViewPanel.getIsLoading());
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            sendMessage("KEY_EVENT", "HOME");
        }
    };

    /**
     * Power button
     */
    private final AnAction powerAction = new AnAction(RemoteMessageBundle.message("REMOTE_EMULATOR_BUTTON_POWER"), null, IconUtils.POWER_ICON) {
        // With no update override, the power action keeps the default enabled state.
        @Override
        public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
            sendMessage("KEY_EVENT", "Power");
            // Besides the socket key event, power is also triggered through HdcUtils on the
            // device's local port.
            HdcUtils.remoteDevicePower(device.getLocalPort());
        }
    };

    /**
     * Send message
     *
     * @param type type
     * @param msgText msgText
     */
    public void sendMessage(String type, String msgText) {
        screenWebSocketHandler.sendMessage(type, msgText);
    }
}
