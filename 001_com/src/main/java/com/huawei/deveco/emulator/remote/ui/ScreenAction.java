/*
 * Switches a foldable remote device to one of its displays and reconnects the screen stream for
 * that display. update enables the item only when the shared PhoneViewPanel is not rotating or
 * changing resolution and is showing a different screen. actionPerformed throttles clicks and
 * fetches a refresh token. It then marks the panel as loading and changing screen, and sends a
 * FOLD_SCREEN message through the control group. Finally it rebuilds the stream URL and reconnects
 * the panel's WebSocket handler.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.huawei.deveco.emulator.remote.bean.Device;
import com.huawei.deveco.emulator.remote.task.CommonTask;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 切换屏幕的Action
 */
public class ScreenAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(ScreenAction.class);
    private static final String DEVICE_FORM_PHYSICAL = "PHYSICAL";

    private final String screen;
    private final PhoneControlActionGroup phoneControl;
    private final PhoneViewPanel phoneViewPanel;
    private final Device device;
    // 更新时间，用于判断频繁操作
    private long myRemoteUpdateTime;

    /**
     * 切换屏幕Action的构造方法
     */
    ScreenAction(String screen, PhoneControlActionGroup phoneControl, PhoneViewPanel phoneViewPanel,
        String screenTitle, Device device) {
        super(screenTitle);
        this.screen = screen;
        this.phoneControl = phoneControl;
        this.phoneViewPanel = phoneViewPanel;
        this.device = device;
        myRemoteUpdateTime = 0;
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        anActionEvent.getPresentation().setEnabled(!phoneViewPanel.getIsRotating()
            && !phoneViewPanel.getIsChangingResolution() && !screen.equals(phoneViewPanel.getScreen()));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        long currentTime = System.currentTimeMillis();
        // Clicks less than 8000 ms apart are rejected. For example, a click 5000 ms after the last
        // accepted one only shows the error dialog and changes nothing.
        boolean tooFrequent = (currentTime - myRemoteUpdateTime) < 8000;

        if (tooFrequent) {
            // 频繁操作提示
            Messages.showErrorDialog(RemoteMessageBundle.message("SWITCH_SCREEN_OPERATION_FREQUENT_ERROR"),
                RemoteMessageBundle.message("REMOTE_EMULATOR_FREQUENT"));
        } else {
            // The time is recorded before the token fetch, so a failed fetch still starts a new
            // 8000 ms window.
            myRemoteUpdateTime = currentTime;

            String token = null;
            try {
                token = CommonTask.getRefreshToken();
            } catch (IOException e) {
                LOG.warn(RemoteMessageBundle.message("REMOTE_EMULATOR_SCREEN_CONNECT_ERROR"));
                // Returning here leaves the panel state and the connection untouched.
                return;
            }

            phoneViewPanel.setScreen(screen);
            phoneViewPanel.setIsLoading(true);
            phoneViewPanel.setChangingScreen(true);
            phoneControl.sendMessage("FOLD_SCREEN", screen);

            String clientUrl = phoneViewPanel.getScreenWebSocketHandler().getScreenClientUrl();
            // The query of the current URL is replaced, so base?token=old&res=720 becomes
            // base?token=T&res=540. Without a question mark no reconnect is made, although the
            // flags above are already set.
            if (clientUrl.indexOf("?") >= 0) {
                // 默认重连分辨率为540
                clientUrl = clientUrl.substring(0, clientUrl.indexOf("?"));
                String url = clientUrl + "?token=" + token + "&res=540";
                if (DEVICE_FORM_PHYSICAL.equals(device.getDeviceForm()) && device.getModel().contains("BAL-")
                    && "3".equals(screen)) {
                    url += "&displayId=1";
                }
                phoneViewPanel.getScreenWebSocketHandler().reconnect(url);
            }
        }
    }
}
