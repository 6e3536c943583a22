/*
 * Defines the action that turns time-travel debugging on and off through a handler that flips the
 * switch on the time-travel process. It starts out labelled and drawn as the open action. Each
 * update first lets the base decide visibility, then swaps the icon and text to match whether
 * time-travel mode is already on, so one action appears as either open or close.
 */
package com.huawei.bitfun.intellij.action.ttd;

import com.huawei.bitfun.intellij.action.ttd.handler.SwitchActionHandler;
import com.huawei.bitfun.intellij.utils.ActionUtils;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.util.IconLoader;

import org.jetbrains.annotations.NotNull;

/**
 * 开启/关闭时光倒流调试模式action
 */
public class SwitchAction extends TimeTravelAction {
    private static final String DESCRIPTION = "time travel debug mode switch";
    private static final String OPEN_TEXT = "Open Time Travel Debug";
    private static final String OPEN_ICON = "/icons/action/open_switch.svg";
    private static final String CLOSE_TEXT = "Close Time Travel Debug";
    private static final String CLOSE_ICON = "/icons/action/close_switch.svg";

    /**
     * 开启/关闭时光倒流调试模式action
     */
    public SwitchAction() {
        super(new TimeTravelActionIcon(OPEN_TEXT, DESCRIPTION,
                IconLoader.getIcon(OPEN_ICON, SwitchAction.class)),
            new SwitchActionHandler());
    }

    /**
     * Update.
     *
     * @param event the event
     */
    @Override
    public void update(@NotNull AnActionEvent event) {
        super.update(event);
        Presentation presentation = event.getPresentation();
        // A hidden action keeps its current look, and the type check confines the restyling to the
        // switch handler.
        if (!presentation.isVisible() || !(handler instanceof SwitchActionHandler)) {
            return;
        }
        // While the mode is on, the button offers to close it, and the reverse when it is off. The
        // description stays the same in both states.
        if (ActionUtils.isOpenTimeTravelMode(event)) {
            presentation.setIcon(IconLoader.getIcon(CLOSE_ICON, SwitchActionHandler.class));
            presentation.setText(CLOSE_TEXT);
        } else {
            presentation.setIcon(IconLoader.getIcon(OPEN_ICON, SwitchActionHandler.class));
            presentation.setText(OPEN_TEXT);
        }
    }
}
