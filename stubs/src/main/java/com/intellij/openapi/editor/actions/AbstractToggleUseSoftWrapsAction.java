/*
 * Stand-in for the IDE's AbstractToggleUseSoftWrapsAction: turns the soft wraps of an editor on or off; the stand-in
 * editor has no soft wraps, so the state is only kept.
 */
package com.intellij.openapi.editor.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.softwrap.SoftWrapAppliancePlaces;

public abstract class AbstractToggleUseSoftWrapsAction extends ToggleAction {
    private final SoftWrapAppliancePlaces appliancePlace;
    private boolean useSoftWraps;

    protected AbstractToggleUseSoftWrapsAction(SoftWrapAppliancePlaces appliancePlace, boolean global) {
        this.appliancePlace = appliancePlace;
    }

    protected abstract Editor getEditor(AnActionEvent event);

    @Override
    public boolean isSelected(AnActionEvent event) {
        return useSoftWraps;
    }

    @Override
    public void setSelected(AnActionEvent event, boolean state) {
        useSoftWraps = state;
    }
}
