package com.huawei.ohos.log.faultlog.view.actions;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;

/**
 * BaseAction
 *
 */
public abstract class BaseAction extends AnAction {
    /**
     * 标志位: 标识该面板是否支持此Action
     */
    protected boolean isSupport = true;

    /**
     * BaseAction constructor
     *
     * @param text        text
     * @param description description
     * @param icon        icon
     */
    public BaseAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    /**
     * 判断该面板是否支持此Action, 默认为true
     *
     * @return 支持status
     */
    public boolean getIsSupport() {
        // FaultLogActionGroup adds an action to the toolbar only when this returns true, so a
        // subclass that sets isSupport to false leaves itself out.
        return isSupport;
    }
}
