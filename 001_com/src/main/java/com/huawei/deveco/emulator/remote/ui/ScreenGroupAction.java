/*
 * Offers a popup choice between an interior and an exterior screen of the remote device. The
 * constructor picks the exterior screen number from the device model. It then adds one
 * ScreenAction per entry, pairing SCREENS and SCREENS_TITLE by index. actionPerformed builds the
 * popup and hands its placement to a ResolutionGroupAction.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.huawei.deveco.emulator.remote.bean.Device;
import com.huawei.deveco.emulator.remote.util.IconUtils;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;

import org.jetbrains.annotations.NotNull;

/**
 * 切换屏幕的Action
 */
public class ScreenGroupAction extends DefaultActionGroup {
    /**
     * This array is static and shared by every instance. The constructor overwrites its second
     * entry, so that value follows the most recently constructed group.
     */
    private static final String[] SCREENS = {"1", "2"};

    /**
     * Titles are matched to SCREENS by position, so both arrays must keep the same length and
     * order.
     */
    private static final String[] SCREENS_TITLE = {
        RemoteMessageBundle.message("REMOTE_DEVICE_INTERIOR_SCREEN"),
        RemoteMessageBundle.message("REMOTE_DEVICE_EXTERIOR_SCREEN")};

    private final PhoneViewPanel phoneViewPanel;

    /**
     * 切换屏幕Action的构造方法
     */
    ScreenGroupAction(PhoneControlActionGroup phoneControl, PhoneViewPanel phoneViewPanel, Device device) {
        this.phoneViewPanel = phoneViewPanel;
        // presentation是将Action的一些显示的参数保存起来
        // 例如显示的文本是text，是否可见visible或者其他dynamic内容enabled
        Presentation presentation = getTemplatePresentation();
        presentation.setText(RemoteMessageBundle.message("REMOTE_DEVICE_BUTTON_CHANGE_SCREEN"));
        presentation.setIcon(IconUtils.SWITCH_SCREEN_ICON);

        setPopup(true);

        // BAL-型号的外屏编号为3，其他型号为2
        if (device.getModel().contains("BAL-")) {
            SCREENS[1] = "3";
        } else {
            SCREENS[1] = "2";
        }

        for (int i = 0; i < SCREENS.length; i++) {
            add(new ScreenAction(SCREENS[i], phoneControl, phoneViewPanel, SCREENS_TITLE[i], device));
        }
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // 菜单层级的设置
        anActionEvent.getPresentation().setEnabled(
            !phoneViewPanel.getIsLoading());
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        ListPopup popup = JBPopupFactory.getInstance().createActionGroupPopup(null, this,
            anActionEvent.getDataContext(), JBPopupFactory.ActionSelectionAid.MNEMONICS, true,
            ActionPlaces.getPopupPlace("remote.device.screen.popup"));
        // This instance is created only to reuse its popup placement. It is built with a null
        // control group and is never shown itself.
        ResolutionGroupAction action = new ResolutionGroupAction(null, phoneViewPanel);
        action.actionPerformedMethod(anActionEvent, popup);
    }
}
