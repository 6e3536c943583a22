package com.huawei.ohos.log.hilog.view.actions;

import com.huawei.ohos.log.hilog.view.components.HiLogConsole;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for console actions.
 */
public abstract class ConsoleBaseAction extends BaseAction {
    /**
     * Page step in document character offsets, not lines. 0x1000 is 4096 characters per step.
     */
    protected static final int CONSOLE_PAGE_OFFSET = 0x1000;  // 4096
    protected final HiLogConsole hiLogConsole;

    /**
     * Default constructor
     *
     * @param hiLogConsole the hilog console
     * @param text button text.
     * @param description description of button.
     * @param icon button icon.
     */
    public ConsoleBaseAction(@NotNull HiLogConsole hiLogConsole, String text, String description, Icon icon) {
        // The page comes from the console, so page-level actions such as close act on the page
        // that hosts this console.
        super(hiLogConsole.getParentPage(), text, description, icon);
        this.hiLogConsole = hiLogConsole;
    }
}
