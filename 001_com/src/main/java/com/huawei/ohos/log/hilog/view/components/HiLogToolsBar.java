/*
 * Wraps a vertical platform action toolbar in a panel that the page places at its west edge. The
 * toolbar is built from a HiLogActionGroup over the given console and filter bar.
 */
package com.huawei.ohos.log.hilog.view.components;

import com.huawei.ohos.log.hilog.view.actions.HiLogActionGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Vertical tool bar with HiLog console actions
 */
public class HiLogToolsBar extends JPanel {
    private final HiLogConsole console;
    private final HiLogFiltersBar hiLogFiltersBar;

    /**
     * constructor
     *
     * @param console  HiLogConsole
     * @param hiLogFiltersBar  hiLogFiltersBar
     */
    public HiLogToolsBar(HiLogConsole console, HiLogFiltersBar hiLogFiltersBar) {
        super(new BorderLayout());
        this.console = console;
        this.hiLogFiltersBar = hiLogFiltersBar;
        this.add(createActionToolBar().getComponent(), BorderLayout.WEST);
    }

    /**
     * the left tool bar
     *
     * @return ActionToolbar action tool bar
     */
    private ActionToolbar createActionToolBar() {
        HiLogActionGroup myActionGroup = new HiLogActionGroup(console, hiLogFiltersBar);
        // The last argument, false, makes the toolbar vertical rather than horizontal.
        ActionToolbar toolbar =
            ActionManager.getInstance()
                .createActionToolbar("CompilerMessagesToolbar", myActionGroup, false);
        // Actions look up their data context from this panel.
        toolbar.setTargetComponent(this);
        return toolbar;
    }
}
