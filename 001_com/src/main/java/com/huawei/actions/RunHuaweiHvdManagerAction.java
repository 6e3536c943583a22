/*
 * Opens the HVD manager list dialog from an IDE menu action and keeps one dialog per action
 * object. On first use, or once that dialog is disposed, actionPerformed builds a new dialog for
 * the event's project and shows it. Otherwise it brings the existing frame back to the front.
 * dispose drops the cached reference, so the next invocation builds a fresh dialog.
 */
package com.huawei.actions;

import com.huawei.tools.idea.hvdmanager.table.HvdListDialog;
import com.huawei.tools.idea.hvdmanager.utils.HvdIconPair;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

/**
 * HVD 入口
 */
public class RunHuaweiHvdManagerAction extends DumbAwareAction {

    /**
     * Cached dialog: null until the first invocation, and reset to null by dispose.
     */
    private HvdListDialog hvdListDialog;

    public RunHuaweiHvdManagerAction() {
        super(getName());
    }

    public RunHuaweiHvdManagerAction(String name) {
        super(name);
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        // Shown and enabled in every context, with no project check.
        event.getPresentation().setEnabledAndVisible(true);
        event.getPresentation().setIcon(HvdIconPair.HVD_MENU.getIcon());
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        if (hvdListDialog == null || hvdListDialog.isDisposed()) {
            hvdListDialog = new HvdListDialog(event.getProject(), this);
            hvdListDialog.show();
        } else {
            // Reuse path: the existing frame is made visible and raised instead of creating a
            // second dialog.
            hvdListDialog.getFrame().setVisible(true);
            hvdListDialog.getFrame().toFront();
            hvdListDialog.getFrame().addNotify();
        }
    }

    /**
     * Disposing the current instance of RunHuaweiHvdManagerAction
     */
    public void dispose() {
        this.hvdListDialog = null;
    }

    /**
     * Gets the name of the HVD Manager menu item.
     *
     */
    public static String getName() {
        return HvdBundle.message("hvd.action.text");
    }
}
