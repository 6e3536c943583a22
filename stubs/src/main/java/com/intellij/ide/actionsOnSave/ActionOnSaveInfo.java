// Stand-in for the host's ActionOnSaveInfo: one action the IDE can run when files are saved, with its check box on
// the Actions on Save page.
package com.intellij.ide.actionsOnSave;

public abstract class ActionOnSaveInfo {
    private final ActionOnSaveContext context;

    protected ActionOnSaveInfo(ActionOnSaveContext context) {
        this.context = context;
    }

    public ActionOnSaveContext getContext() {
        return context;
    }

    public abstract String getActionOnSaveName();

    public abstract boolean isActionOnSaveEnabled();

    public abstract void setActionOnSaveEnabled(boolean enabled);
}
