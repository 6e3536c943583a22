package com.huawei.ohos.log.faultlog.view.actions;

import javax.swing.Icon;

/**
 * ConsoleBaseAction
 *
 */
public abstract class ConsoleBaseAction extends BaseAction {
    /**
     * 控制台翻页偏移量
     */
    protected static final int CONSOLE_PAGE_OFFSET = 4096;

    /**
     * ConsoleBaseAction constructor
     *
     * @param text        text
     * @param description description
     * @param icon        icon
     */
    public ConsoleBaseAction(String text, String description, Icon icon) {
        // This only forwards to BaseAction, so a console action keeps isSupport as true unless the
        // subclass clears it.
        super(text, description, icon);
    }
}
