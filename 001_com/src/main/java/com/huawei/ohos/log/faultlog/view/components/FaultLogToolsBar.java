package com.huawei.ohos.log.faultlog.view.components;

import com.huawei.ohos.log.faultlog.view.actions.FaultLogActionGroup;
import com.huawei.ohos.log.faultlog.view.filter.FaultLogFilterModel;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.project.Project;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Class to configure the FaultLog tool bar.
 *
 */
public class FaultLogToolsBar extends JPanel {
    /**
     * Creates the tool bar.
     *
     * @param project       describes Project Object.
     * @param entryTree     describes FaultlogEntryTree Object.
     * @param filterModel   describes FaultlogFilterModel Object.
     * @param console       describe FaultLog Console Object.
     */
    public FaultLogToolsBar(Project project, FaultLogEntryTree entryTree, FaultLogFilterModel filterModel,
            FaultLogConsole console) {
        init(entryTree, filterModel, console);
    }

    private final void init(FaultLogEntryTree entryTree, FaultLogFilterModel filterModel, FaultLogConsole console) {
        FaultLogActionGroup actionGroup = new FaultLogActionGroup(entryTree, filterModel, console);
        // false creates a vertical toolbar, which matches the panel placing this bar at
        // BorderLayout.WEST.
        ActionToolbar toolbar = ActionManager.getInstance()
                .createActionToolbar("CompilerMessagesToolbar", actionGroup, false);
        this.add(toolbar.getComponent());
        // In BorderLayout.WEST only the preferred width of 28 is used; the height stretches to the
        // panel.
        this.setPreferredSize(new Dimension(28, 28));
    }
}
