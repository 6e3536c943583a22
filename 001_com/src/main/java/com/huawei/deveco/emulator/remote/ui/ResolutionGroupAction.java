/*
 * Builds a popup submenu that lets the user pick one of a fixed set of remote screen resolutions.
 * The constructor creates one child ResolutionAction per entry, and all of them share the same
 * control group and view panel. update greys the whole group out while the panel is loading.
 * actionPerformed opens the children as a list popup, and actionPerformedMethod positions that
 * popup from the triggering input event.
 */
package com.huawei.deveco.emulator.remote.ui;

import com.huawei.deveco.emulator.remote.util.IconUtils;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;

import java.awt.Component;
import java.awt.event.InputEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 抽象出来的屏幕尺寸分辨率切换Action
 */
public class ResolutionGroupAction extends DefaultActionGroup {
    /**
     * Each value becomes one child action in this order, so the menu lists 480, 540 and 720 from
     * top to bottom.
     */
    private static final String[] RESOLUTIONS = {"480", "540", "720"};
    private final PhoneViewPanel phoneViewPanel;

    /**
     * 切换分辨率Action的构造方法
     */
    ResolutionGroupAction(PhoneControlActionGroup phoneControl, PhoneViewPanel phoneViewPanel) {
        this.phoneViewPanel = phoneViewPanel;
        // presentation是将Action的一些显示的参数保存起来
        // 例如显示的文本是text，是否可见visible或者其他dynamic内容enabled.
        Presentation presentation = getTemplatePresentation();
        presentation.setText(RemoteMessageBundle.message("REMOTE_EMULATOR_BUTTON_CHANGE_RESOLUTION"));
        presentation.setIcon(IconUtils.RESOLUTION_ICON);

        // Marks the group as a submenu, so its children appear as a nested list rather than
        // inline.
        setPopup(true);

        for (String resolution : RESOLUTIONS) {
            add(new ResolutionAction(resolution, phoneControl, phoneViewPanel));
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
            ActionPlaces.getPopupPlace("remote.device.resolution.popup"));
        // Positioning is kept in a separate public method so another group can reuse it with its
        // own popup, as ScreenGroupAction does.
        this.actionPerformedMethod(anActionEvent, popup);
    }

    /**
     * 显示菜单弹出框
     *
     * @param anActionEvent 动作事件
     * @param popup 弹出框
     */
    public void actionPerformedMethod(AnActionEvent anActionEvent, ListPopup popup) {
        InputEvent inputEvent = anActionEvent.getInputEvent();
        // 是否有input事件
        if (inputEvent == null) {
            popup.showInFocusCenter();
        } else {
            Component component = inputEvent.getComponent();
            popup.showInCenterOf(component);
        }
    }
}
